/*
 * Turns a deliverable's features XML into publication mappings, then decides which deliverables
 * apply to one vehicle. getFeatureMappings reads the vehicle-line and qualifier elements into
 * VehicleFeaturesPublicationMapping entries. getQualifiedMappings tests each deliverable's grouped
 * mappings against the vehicle's features and keeps the highest-weighted matches per deliverable
 * type, recording ties in a map the caller supplies. createDeliverableKeysFromMatches turns the
 * winners into keys and keeps a single wiring type. findMissingTypes and
 * insertMissingTypesFromPartialMatches then fill gaps from a second list of keys.
 */
package com.melbevan.etis.vehicleid.beans;

import com.melbevan.etis.deliverable.beans.DeliverableKey;
import com.melbevan.etis.deliverable.beans.DeliverableKeyList;
import com.melbevan.etis.deliverable.beans.DeliverableType;
import com.melbevan.etis.deliverable.beans.DeliverableTypeList;
import com.melbevan.etis.deliverable.beans.VariantId;
import com.melbevan.etis.util.Pair;
import com.melbevan.etis.util.ValidationUtils;
import com.melbevan.etis.vehicle.beans.VehicleFeatures;
import com.melbevan.xml.XMLHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VehicleFeaturesPublicationHelper {
    private static final Logger LOG = LoggerFactory.getLogger(VehicleFeaturesPublicationHelper.class);
    /**
     * findMissingTypes walks this list to see which types a key list lacks; the three wiring types
     * in it are treated there as one group.
     */
    public static final DeliverableTypeList VEHICLE_PUBLICATION_TYPES;
    static {
        VEHICLE_PUBLICATION_TYPES = new DeliverableTypeList();
        VEHICLE_PUBLICATION_TYPES.add(DeliverableType.WSM);
        VEHICLE_PUBLICATION_TYPES.add(DeliverableType.MBT);
        VEHICLE_PUBLICATION_TYPES.add(DeliverableType.WIRE);
        VEHICLE_PUBLICATION_TYPES.add(DeliverableType.LEGACY_WIRE);
        VEHICLE_PUBLICATION_TYPES.add(DeliverableType.SBD);
        VEHICLE_PUBLICATION_TYPES.add(DeliverableType.FIAT);
        VEHICLE_PUBLICATION_TYPES.add(DeliverableType.FIAT_SBD);
        VEHICLE_PUBLICATION_TYPES.add(DeliverableType.DIAGNOSTIC);
        VEHICLE_PUBLICATION_TYPES.add(DeliverableType.FIAT_DIAGNOSTIC);
        VEHICLE_PUBLICATION_TYPES.add(DeliverableType.EPRODUCT_INTRO);
        VEHICLE_PUBLICATION_TYPES.add(DeliverableType.GLOBAL_WIRING);
    }
    /**
     * Build-date bounds in mapping values are parsed with this pattern, and buildDatesCheck takes
     * the from part as exactly the first 8 characters.
     */
    private static final String DATE_FORMAT = "yyyyMMdd";
    
    /**
     * Each key of mappings is a deliverable id. Its inner map qualifies only if every feature-code
     * group matches, and its score is the sum of the weights of those FeatureCodeTypes. Per
     * deliverable type, the top score wins, and equal scores are kept together. Example with
     * default weights and one type: B (VEHICLELINEPFC only, score 1) is seen first and wins; C
     * (score 1) ties and is recorded as a collision of {B, C}; A (VEHICLELINEPFC plus ENGINEPFC,
     * score 2) then replaces both and clears that collision.
     */
    public final static Map<String, Map<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>>> getQualifiedMappings(VehicleFeatures features,
            Map<String, Map<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>>> mappings, Map<DeliverableType, Set<String>> collisions) {
        // Best score seen so far for each deliverable type; it is compared against the scores of
        // later candidates.
        Map<DeliverableType, Integer> currentWeightings = new HashMap<DeliverableType, Integer>();
        Map<DeliverableType, Set<Pair<String, Map<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>>>>> qualifiedMappingsByDeliverableType = new HashMap<DeliverableType, Set<Pair<String, Map<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>>>>>();

        for(String key : mappings.keySet()) {
            Map<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>> mappingMap = mappings.get(key);
            //A mapping qualifies only if every FeatureCodeType it contains matches the vehicle features.
            boolean qualifies = true;
            DeliverableType deliverableType = null;
            // An empty inner map leaves qualifies true, weight 0 and deliverableType null, so it
            // is grouped under a null type.
            Integer weight = 0;
            //Iterate over the map and for each FeatureCodeType and set of mappings for it will check to see if one matches.
            for(Entry<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>> entry : mappingMap.entrySet()) {
                // Stops at the first group that fails, so the partial weight is thrown away with
                // the candidate.
                if(!matchesFeature(entry.getKey(), entry.getValue(), features)) {
                    qualifies = false;
                    break;
                }
                // With every weight at 1, the score is simply the number of feature-code kinds in
                // the mapping.
                weight += entry.getKey().getWeight();
                if(deliverableType == null) {
                    //Record the deliverable type the first time we encounter it. The data is assumed to be well formed;
                    //if the deliverable type changes within a mapping, the first one seen is used.
                    deliverableType = getDeliverableTypeFromSet(entry.getValue());
                }
            }
            if(qualifies) {
                Integer lastWeight = currentWeightings.get(deliverableType);
                Pair<String, Map<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>>> p = new Pair<String, Map<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>>>(key, mappingMap);
                // Only a strictly higher score replaces; lower scores for a type are dropped
                // without trace.
                if(lastWeight == null || weight.compareTo(lastWeight) > 0) {
                    //A new best
                   if(collisions != null) {
                       // Earlier ties happened at a lower score, so they no longer describe the
                       // winning set.
                       collisions.remove(deliverableType);
                   }
                   currentWeightings.put(deliverableType, weight);
                   Set<Pair<String, Map<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>>>> qual = new HashSet<Pair<String,Map<FeatureCodeType,Set<VehicleFeaturesPublicationMapping>>>>();
                   qual.add(p);
                   // A fresh set replaces the old winners for this type.
                   qualifiedMappingsByDeliverableType.put(deliverableType, qual);
                } else if(weight.compareTo(lastWeight) == 0) {
                    //A new collision (which may actually be an old, unknown collision as well)
                    Set<Pair<String, Map<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>>>> qual = qualifiedMappingsByDeliverableType.get(deliverableType);
                    if(collisions != null) {
                        Set<String> deliverableIds = collisions.get(deliverableType);
                        if(deliverableIds == null) {
                            deliverableIds = new HashSet<String>();
                            collisions.put(deliverableType, deliverableIds);
                            // On the first tie for a type the set holds only the earlier winner,
                            // so that winner's id is recorded together with the new key.
                            Pair<String, Map<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>>> firstPair = qual.iterator().next();
                            deliverableIds.add(firstPair.getName());
                        }
                        deliverableIds.add(key);
                    }
                    qual.add(p);
                }
            }
        }
        
        // The per-type grouping is only needed for scoring; callers get back a flat id-to-mapping
        // map.
        return makeQualifiedMappingsReturnMap(qualifiedMappingsByDeliverableType);
    }
    
    /**
     * Every id in every per-type set is copied out, so all tied winners reach the result.
     */
    private static Map<String, Map<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>>> makeQualifiedMappingsReturnMap(Map<DeliverableType, Set<Pair<String, Map<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>>>>> qualifiedMappingsByDeliverableType) {
        Map<String, Map<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>>> ret = new HashMap<String, Map<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>>>();
        
        for(DeliverableType type : qualifiedMappingsByDeliverableType.keySet()) {
            Set<Pair<String, Map<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>>>> deliverableTypeSet = qualifiedMappingsByDeliverableType.get(type);
            for(Pair<String, Map<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>>> p : deliverableTypeSet) {
                ret.put(p.getName(), p.getValue());
            }
        }
        return ret;
    }

    /**
     * The type, language and country are taken from whichever mapping the iterators return first,
     * so all mappings of a deliverable are expected to share them. An empty inner map or set makes
     * next() throw NoSuchElementException.
     */
    public final static DeliverableKeyList createDeliverableKeysFromMatches(Map<String, Map<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>>> matches) {
        DeliverableKeyList keys = new DeliverableKeyList();
        DeliverableKeyList tempWiringKeys = new DeliverableKeyList();
        
        for(Entry<String, Map<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>>> deliverableEntry : matches.entrySet()) {
            VariantId variant = new VariantId(deliverableEntry.getKey());
            Map<FeatureCodeType, Set<VehicleFeaturesPublicationMapping>> entryMap = deliverableEntry.getValue();
            Set<VehicleFeaturesPublicationMapping> firstSet = entryMap.values().iterator().next();
            VehicleFeaturesPublicationMapping firstMapping = firstSet.iterator().next();
            DeliverableType type = DeliverableType.get(firstMapping.getDeliverableType().intValue());
            // Wiring keys are held aside so that only one wiring type reaches the result.
            if(type == DeliverableType.GLOBAL_WIRING || type == DeliverableType.WIRE || type == DeliverableType.LEGACY_WIRE) {
                tempWiringKeys.add(new DeliverableKey(variant, firstMapping.getLanguageCode(), firstMapping.getCountryCode(), type));
            } else {
                keys.add(new DeliverableKey(variant, firstMapping.getLanguageCode(), firstMapping.getCountryCode(), type));
            }
        }
        
        //now to sort out wiring
        if(tempWiringKeys.hasType(DeliverableType.GLOBAL_WIRING)) {
            // Precedence is GLOBAL_WIRING, then WIRE, then LEGACY_WIRE; for example, if the
            // matches hold WIRE and LEGACY_WIRE keys, only the WIRE keys are added.
            addAllDeliverableKeysOfType(keys, tempWiringKeys, DeliverableType.GLOBAL_WIRING);
        } else if(tempWiringKeys.hasType(DeliverableType.WIRE)) {
            addAllDeliverableKeysOfType(keys, tempWiringKeys, DeliverableType.WIRE);
        } else if(tempWiringKeys.hasType(DeliverableType.LEGACY_WIRE)) {
            addAllDeliverableKeysOfType(keys, tempWiringKeys, DeliverableType.LEGACY_WIRE);
        }
        
        return keys;
    }
    
    /**
     * Non-wiring types count as missing one by one. If the keys contain none of the three wiring
     * types, all three are added together so the caller can look for any of them.
     */
    public final static DeliverableTypeList findMissingTypes(DeliverableKeyList keys) {
        DeliverableTypeList returnList = new DeliverableTypeList();
        for(DeliverableType t : VEHICLE_PUBLICATION_TYPES.getTypes()) {
            if(t == DeliverableType.GLOBAL_WIRING || t == DeliverableType.WIRE || t == DeliverableType.LEGACY_WIRE) {
                continue;
            }
            if(!keys.hasType(t)) {
                returnList.add(t);
            }
        }
        if(!hasWiringType(keys)) {
            returnList.add(DeliverableType.GLOBAL_WIRING);
            returnList.add(DeliverableType.WIRE);
            returnList.add(DeliverableType.LEGACY_WIRE);
        }
        return returnList;
    }
    
    /**
     * Adds to and returns the same keys list. For each missing non-wiring type, every
     * partial-match key of that type is copied in.
     */
    public final static DeliverableKeyList insertMissingTypesFromPartialMatches(DeliverableKeyList keys, DeliverableKeyList partialMatchKeys, DeliverableTypeList missingTypes) {
        boolean wiringMissing = false;
        for(DeliverableType type : missingTypes.getTypes()) {
            if(type == DeliverableType.GLOBAL_WIRING || type == DeliverableType.WIRE || type == DeliverableType.LEGACY_WIRE) {
                // Any wiring type in missingTypes sets this one flag, because findMissingTypes
                // adds the three together.
                wiringMissing = true;
                continue;
            }
            if(partialMatchKeys.hasType(type)) {
                addAllDeliverableKeysOfType(keys, partialMatchKeys, type);
            }
        }
        if(wiringMissing) {
            // Same wiring precedence as in createDeliverableKeysFromMatches.
            if(partialMatchKeys.hasType(DeliverableType.GLOBAL_WIRING)) {
                addAllDeliverableKeysOfType(keys, partialMatchKeys, DeliverableType.GLOBAL_WIRING);
            } else if(partialMatchKeys.hasType(DeliverableType.WIRE)) {
                addAllDeliverableKeysOfType(keys, partialMatchKeys, DeliverableType.WIRE);
            } else if(partialMatchKeys.hasType(DeliverableType.LEGACY_WIRE)) {
                addAllDeliverableKeysOfType(keys, partialMatchKeys, DeliverableType.LEGACY_WIRE);
            }
        }
        return keys;
    }
    
    /**
     * Copies every key of the type in list order; duplicates already in addTo are not checked.
     */
    private static void addAllDeliverableKeysOfType(DeliverableKeyList addTo, DeliverableKeyList getFrom, DeliverableType type) {
        for(int i = 0; i < getFrom.size(); i++) {
            DeliverableKey k = getFrom.get(i);
            if(k.getType() == type) {
                addTo.add(k);
            }
        }
    }
    
    private static boolean hasWiringType(DeliverableKeyList keys) {
        return keys.hasType(DeliverableType.GLOBAL_WIRING) || keys.hasType(DeliverableType.WIRE) || keys.hasType(DeliverableType.LEGACY_WIRE);
    }
    /**
     * Each case compares one vehicle attribute with the group's codes. PFC cases and TERRITORYMFC
     * use a prefix match on a string. EMISSIONMFC, FUELTYPEMFC and BUILDPLANTMFC need any one code
     * among the minor features, while FEATUREMFC needs all of them.
     */
    private static boolean matchesFeature(FeatureCodeType type, Set<VehicleFeaturesPublicationMapping> mappings, VehicleFeatures vf) {
        switch (type) {
        case VEHICLELINEPFC:
            return pfcCheck(mappings, vf.getVehicleLine());
        case BODYSTYLEPFC:
            return pfcCheck(mappings, vf.getBodyStyle());
        case BUILDDATESPFC:
            return buildDatesCheck(mappings, vf.getBuildDate());
        case CABSTYLEPFC:
            return pfcCheck(mappings, vf.getCabStyle());
        case DRIVESIDEPFC:
            return pfcCheck(mappings, vf.getDrive());
        case EMISSIONPFC:
            return pfcCheck(mappings, vf.getEmission());
        case ENGINEPFC:
            return pfcCheck(mappings, vf.getEngine());
        case TRANSMISSIONPFC:
            return pfcCheck(mappings, vf.getTransmission());
        case VERSIONPFC:
            return pfcCheck(mappings, vf.getVersion());
        // The territory is compared as a prefix string, not looked up among the minor features.
        case TERRITORYMFC:
            return pfcCheck(mappings, vf.getTerritory());
        case EMISSIONMFC:
        case FUELTYPEMFC:
        case BUILDPLANTMFC:
            return namedMfcCheck(mappings, vf);
        case FEATUREMFC:
            return mfcCheck(mappings, vf);
        default:
            return false;
        }
    }
    
    /**
     * True if the vehicle's value starts with any mapping's code. Example: engine "ABC12" matches
     * code "ABC". A blank vehicle value or an empty set gives false.
     */
    private static boolean pfcCheck(Set<VehicleFeaturesPublicationMapping> mappings, String pfc) {
        for(VehicleFeaturesPublicationMapping mapping : mappings) {
            if(!ValidationUtils.isBlank(pfc)) {
                if(pfc.startsWith(mapping.getCodeValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any single code present among the minor features is enough.
     */
    private static boolean namedMfcCheck(Set<VehicleFeaturesPublicationMapping> mappings, VehicleFeatures vf) {
        for(VehicleFeaturesPublicationMapping mapping : mappings) {
            if(hasMinorFeature(mapping.getCodeValue(), vf)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * An empty set returns true, since there is nothing left unmatched.
     */
    private static boolean mfcCheck(Set<VehicleFeaturesPublicationMapping> mappings, VehicleFeatures vf) {
        //All MFCs in the list must be present for there to be a match
        for(VehicleFeaturesPublicationMapping mapping : mappings) {
            if(!hasMinorFeature(mapping.getCodeValue(), vf)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Values have the form from-to in yyyyMMdd, and either side may be empty. Only the first
     * mapping containing '-' decides the result. Example: "20100101-20121231" gives a from of
     * "20100101" and a to of "20121231", and a build date in mid-2011 passes both checks.
     */
    private static boolean buildDatesCheck(Set<VehicleFeaturesPublicationMapping> mappings, Date buildDate) {
        for(VehicleFeaturesPublicationMapping mapping : mappings) {
            String val = mapping.getCodeValue();
            if(!ValidationUtils.isBlank(val) && val.contains("-")) {
                // A value such as "-20121231" has no lower bound.
                String fromString = val.startsWith("-")?"":val.substring(0, 8);
                // Everything after the first '-' is the to part, so "20100101-" yields an empty
                // upper bound.
                String toString = val.substring(val.indexOf('-') + 1);
                //There is no guarantee of a closing date (a value ending in "-" is valid)
                boolean matchFrom = false;
                boolean matchTo = false;
                if(ValidationUtils.isBlank(fromString)) {
                    //Beginning of time, always true
                    matchFrom = true;
                } else {
                    try {
                        // A new formatter on each parse, because SimpleDateFormat keeps mutable
                        // state and this method is static.
                        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
                        Date from = dateFormat.parse(fromString);
                        // Inclusive: a build date at midnight on the from day passes.
                        matchFrom = buildDate.compareTo(from) >= 0;
                    } catch (ParseException e) {
                        // matchFrom stays false, so this mapping fails.
                        LOG.error("Failed to parse built from date", e);
                        //Bail out of check, can't be sure if we good or not
                    }
                }
                if(ValidationUtils.isBlank(toString)) {
                    //This means it is still supposed to be produced today, so vacuously true
                    matchTo = true;
                } else {
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
                        Date to = dateFormat.parse(toString);
                        // The to date parses as midnight at the start of that day, so a build time
                        // later on the same day compares greater and fails.
                        matchTo = buildDate.compareTo(to) <= 0;
                    } catch (ParseException e) {
                        LOG.error("Failed to parse built to date", e);
                        //Bail out of check, can't be sure if we good or not
                    }
                }
                // Returns inside the loop, so any later date mappings are never consulted.
                return matchFrom && matchTo;
            }
        }
        return false;
    }
    
    /**
     * Parse failures and a missing or empty features element all return Collections.emptySet(),
     * which is immutable.
     */
    public static Set<VehicleFeaturesPublicationMapping> getFeatureMappings(DeliverableKey key, String xmlContent, int displayNameId) {
        Document dom = null;
        try {
            dom = XMLHelper.parse(xmlContent);
        } catch (IOException e) {
            LOG.error("Unable to parse xmlContent", e);
            return Collections.emptySet();
        }
        NodeList nodeList = dom.getElementsByTagName("features");
        if(nodeList == null || nodeList.getLength() == 0) {
            if(LOG.isWarnEnabled()) {
                LOG.warn("No features element found in deliverable {}", key);    
            }
            return Collections.emptySet();
        }
        Node features = nodeList.item(0);
        if(!"features".equals(features.getNodeName())) {
            if(LOG.isWarnEnabled()) {
                LOG.warn("No features element found in deliverable {}", key);
            }
            return Collections.emptySet();
        }
        
        NodeList children = features.getChildNodes();
        if(children == null || children.getLength() == 0) {
            if(LOG.isWarnEnabled()) {
                LOG.warn("Features element has no child nodes in deliverable {}", key);
            }
            return Collections.emptySet();
        }
        // Only vehicle elements that are direct children of features are searched, and only their
        // direct pfc children are taken.
        Set<Node> qualifiedVehicleLines = getQualifiedVehicleLines(children);
        return extractFeatureMappings(qualifiedVehicleLines, children, key, displayNameId);
    }

    /**
     * For each vehicle-line pfc node, a VEHICLELINEPFC mapping is added, then one mapping per
     * qualifier entry scoped to that line. Build dates are merged into a single "from-to" value.
     */
    private static Set<VehicleFeaturesPublicationMapping> extractFeatureMappings(Set<Node> qualifedVehicleLines, NodeList features, DeliverableKey k, int displayNameId) {
        HashSet<VehicleFeaturesPublicationMapping> ret = new HashSet<VehicleFeaturesPublicationMapping>();
        Set<Node> featureQualifiers = getFeatureQualifiers(features);
        
        // ISIPs are stored under the WSM database value.
        Long dType = Long.valueOf(k.getType().getDatabaseValue());
        if(k.getType() == DeliverableType.ISIP) {
            //ISIPs are stored as WSMs
            dType = Long.valueOf(DeliverableType.WSM.getDatabaseValue());
        }
        for(Node n : qualifedVehicleLines) {
            // Upper-cased so the stored vehicle-line code and prefix checks agree with upper-cased
            // feature codes.
            String vlType = XMLHelper.getAttributeValue(n, "type").toUpperCase();
            String vlCode = XMLHelper.getAttributeValue(n, "code").toUpperCase();
            ret.add(new VehicleFeaturesPublicationMapping(vlType, vlCode, FeatureCodeType.VEHICLELINEPFC,
              vlCode, k.getId(), dType, k.getLanguage(), k.getCountry()));
            for(Node qual : featureQualifiers) {
                // Qualifier elements whose names are not listed in FeatureCodeType are skipped.
                FeatureCodeType type = FeatureCodeType.getByXmlName(qual.getNodeName());
                if(type != null) {
                    NodeList qualifierChildren = qual.getChildNodes();
                    // Handle declaring start and end built dates 
                    if (type != FeatureCodeType.BUILDDATESPFC) {
                        //qualifier elements contain subelements with child features - only in this case it is ok to check child
                        //elements directly
                        for(int x = 0; x < qualifierChildren.getLength(); x++) {
                            Node featureCode = qualifierChildren.item(x);
                            if(featureCode.getNodeType() == Node.ELEMENT_NODE) {
                                String compareToType = XMLHelper.getAttributeValue(featureCode, "type");
                                String compareToCode = XMLHelper.getAttributeValue(featureCode, "vl");
                                // An entry applies only when its type and vl attributes name this
                                // vehicle line.
                                if(vlType.equalsIgnoreCase(compareToType) && vlCode.equalsIgnoreCase(compareToCode)) {
                                    String codeValue = XMLHelper.getAttributeValue(featureCode, "code");
                                    //Codes are stored in upper case
                                    ret.add(new VehicleFeaturesPublicationMapping(vlType, vlCode, type,
                                            codeValue.toUpperCase(), k.getId(), dType, k.getLanguage(), k.getCountry()));
                                }
                            }
                        }
                    } else {
                        // Empty defaults mean a lone built-from of 20100101 yields "20100101-", an
                        // open-ended form that buildDatesCheck accepts.
                        String startDate = "";
                        String endDate = "";

                        // Only direct children are read; if a bound repeats, the last one wins.
                        for(int x = 0; x < qualifierChildren.getLength(); x++) {
                            Node dateNode = qualifierChildren.item(x);
                            String nodeName = dateNode.getNodeName();
                            if("built-from".equals(nodeName)) {
                                startDate = XMLHelper.getAttributeValue(dateNode, "date");    
                            } else if("built-to".equals(nodeName)) {
                                endDate = XMLHelper.getAttributeValue(dateNode, "date");
                            }
                        }
                        String dateString = startDate + "-" + endDate;
                        ret.add(new VehicleFeaturesPublicationMapping(vlType, vlCode, type,
                           dateString, k.getId(), dType, k.getLanguage(), k.getCountry()));
                    }
                    
                }
            }
        }
        
        return ret;
    }

    /**
     * Results go into a HashSet, so document order is not kept.
     */
    private static Set<Node> getQualifiedVehicleLines(NodeList nodes) {
        HashSet<Node> ret = new HashSet<Node>();
        for(int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if(n != null && "vehicle".equals(n.getNodeName())) {
                NodeList vehicleChildren = n.getChildNodes();
                if(vehicleChildren != null) {
                    for(int j = 0; j < vehicleChildren.getLength(); j++) {
                        Node vehicleChild = vehicleChildren.item(j);
                        if("pfc".equals(vehicleChild.getNodeName())) {
                            ret.add(vehicleChild);
                        }
                    }
                }
            }
        }
        return ret;
    }
    
    /**
     * Element children of qualifier are collected, except composite; the node-type check drops
     * whitespace text nodes.
     */
    private static Set<Node> getFeatureQualifiers(NodeList nodes) {
        HashSet<Node> ret = new HashSet<Node>();
        for(int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if(n != null && "qualifier".equals(n.getNodeName())) {
                NodeList qualifierChildren = n.getChildNodes();
                if(qualifierChildren != null) {
                    for(int j = 0; j < qualifierChildren.getLength(); j++) {
                        Node qualifierChild = qualifierChildren.item(j);
                        if(qualifierChild.getNodeType() == Node.ELEMENT_NODE && !"composite".equals(qualifierChild.getNodeName())) {
                            ret.add(qualifierChild);
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Each vehicle code is upper-cased before the prefix test, and mapping codes are stored upper
     * case. Example: "abc12" matches code "ABC".
     */
    private static boolean hasMinorFeature(String code, VehicleFeatures vf) {
        Set<String> mf = vf.getMinorFeatures();
        for(String wersCode : mf) {
            if(wersCode.toUpperCase().startsWith(code)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns null for an empty set; otherwise the type of whichever mapping the iterator yields
     * first.
     */
    private static DeliverableType getDeliverableTypeFromSet(Set<VehicleFeaturesPublicationMapping> theSet) {
        if(theSet.isEmpty()) {
            return null;
        }
        VehicleFeaturesPublicationMapping mapping = theSet.iterator().next();
        return DeliverableType.get(mapping.getDeliverableType().intValue());
    }
}
