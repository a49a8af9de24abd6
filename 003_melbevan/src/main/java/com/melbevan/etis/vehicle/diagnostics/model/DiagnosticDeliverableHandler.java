/*
 * Parses a vehicle document with SAX into per-deliverable lookup data: MDX, ODX and OTX procedure
 * mappings, per-module node details, and per-module flags for the kinds of procedures a node has.
 * An instance is built with the deliverable id, language and country that go into every object it
 * creates; it is then given to a parser, and its getters are read once parsing ends. startElement
 * and endElement share state through flags for the enclosing vehicle, vehicle-id, data-collector,
 * module and mdx-procref elements. Per-module fields collect the node address, title and
 * procedure-type flags until the module closes. A module mdx-procref is held in currentMDXMapping
 * and is either stored as a wildcard entry when it closes or replaced by one entry per nested
 * assemblypartnumber.
 */
package com.melbevan.etis.vehicle.diagnostics.model;

import com.melbevan.etis.ApplicationResources;
import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.procedure.beans.MDXKey;
import com.melbevan.etis.util.DefaultSaxHandler;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * This is a SAX handler that will create DiagnosticDeliverableToMDX, DiagnosticDeliverableToOTX, and EcuNodeDetails
 * objects for a given vehicle document.
 */
public class DiagnosticDeliverableHandler extends DefaultSaxHandler implements ContentHandler {

  /**
   * Gates characters(): text is buffered only while this is true, and both the start and the end
   * of a module set it to false.
   */
  private boolean shouldCaptureText;
  private StringBuffer characterBuffer;

  /**
   * True between the start and end of a vehicle-id element; OTX and MDX procrefs seen in that span
   * are recorded with node address NA.
   */
  private boolean inVehicleId = false;
  /**
   * Set when a data-collector element starts; endElement does not clear it, so it stays true for
   * the rest of the parse.
   */
  private boolean inDataCollector = false;

  /**
   * Limits the pfc check in startElement to elements inside a vehicle element.
   */
  private boolean inVehicle = false;

  // indicates if parsing has moved into the module tag
  private boolean inModule = false;

  //will be true when currently inside mdx-procref tag
  private boolean inMDXProcRef = false;

  //when an assemblypartnumber tag is found, this value will be set to true
  private boolean isMDXRefQualified = false;

  /**
   * The MDX mapping built by the latest mdx-procref or intersect tag. For a module mdx-procref it
   * stays unsaved until the tag closes or an assemblypartnumber replaces it, and endElement of
   * mdx-procref reads it before setting it to null.
   */
  private DiagnosticDeliverableToMDX currentMDXMapping;

  // temporary variables for keeping track of module and procedure information
  private String currentNodeAddress = "";
  private String currentNodeTitle = "";
  private String currentNodeAcronym = "";

  // variables used to keep track of the types of procedures in a module
  private boolean hasServiceFunctions = false;
  private boolean hasRenew = false;
  private boolean hasPrograms = false;
  private boolean hasConfig = false;
  private boolean hasElective = false;

  /**
   * Set when any vehicle-id element is seen and never cleared, so hasVehicleId() reports whether
   * the document had one at all.
   */
  private boolean hasVehicleId = false;
  private boolean hasVehicleLineCode = false;

  // collection used in one to many relationships with diag deliverable - a deliverable has multiple mdx procedures
  private Map<DiagnosticDeliverableToMDX.Key, DiagnosticDeliverableToMDX>  nodeMDXMappings
      = new HashMap<DiagnosticDeliverableToMDX.Key, DiagnosticDeliverableToMDX>();

  // collection used in one to many relationships with diag deliverable - a deliverable has multiple odx procedures
  private Map<DiagnosticDeliverableToODX.Key, DiagnosticDeliverableToODX> nodeODXMappings
      = new HashMap<DiagnosticDeliverableToODX.Key, DiagnosticDeliverableToODX>();

  // collection used in one to many relationships with diag deliverable - a deliverable has multiple ecu node details
  private Map<String, EcuNodeDetails> nodeDetails = new HashMap<String, EcuNodeDetails>();

  // collection used in one to many relationships with diag deliverable - a deliverable has multiple ecu node functions
  private Map<String, EcuNodeFunctions> nodeFunctions = new HashMap<String, EcuNodeFunctions>();

  /**
   * A set rather than a keyed map, so whether two OTX mappings with the same values collapse into
   * one entry depends on the equals and hashCode of DiagnosticDeliverableToOTX.
   */
  private Set<DiagnosticDeliverableToOTX> nodeOTXMappings = new HashSet<DiagnosticDeliverableToOTX>();

  /**
   * These three are fixed at construction and copied into every mapping and node object the
   * handler builds.
   */
  private String deliverableId;
  private LanguageCode languageCode;
  private CountryCode countryCode;

  private static final String DATA_COLLECTOR = "data-collector";
  private static final String OTX_DATA_COLLECTOR_PROCREF =  "otx-data-collector-procref";
  private static final String OTX_DIAGNOSTIC_PROC_REF_TAG_NAME = "otx-diagnostic-procref";


  // XML tag or attribute names
  private static final String VEHICLE_TAG_NAME = "vehicle";
  private static final String PFC_TAG_NAME = "pfc";
  private static final String CODE_TAG_NAME = "code";
  private static final String MODULE_TAG_NAME = "module";
  private static final String MDX_PROCREF_TAG_NAME = "mdx-procref";
  private static final String OBD_PROCREF_TAG_NAME = "obd-procref";
  private static final String ODX_PROCREF_TAG_NAME = "odx-procref";
  private static final String COMBINED_INTERSECT_MDX_PROCREF_TAG_NAME = "combined-intersect-mdx-procref";
  private static final String OTX_PROCREF_TAG_NAME = "otx-procref";
  private static final String OTX_SERVICE_FUNCTION_PROCREF_TAG_NAME = "otx-service-func-procref";
  private static final String OTX_VEHICLE_CONFIG_PROCREF_TAG_NAME = "otx-vehicle-config-procref";

  private static final String INTERSECT_MDX_PROCREF_TAG_NAME = "intersect-mdx-procref";
  private static final String ASSEMBLY_PARTNUMBER_TAG_NAME = "assemblypartnumber";

  private static final String VEHICLE_ID_TAG_NAME = "vehicle-id";
  private static final String OTX_VEHICLE_ID_PROCREF_TAG_NAME = "otx-vehicle-id-procref";

  private static final String NODE_ADDRESS_ATTRIBUTE_NAME = "node-address";
  private static final String TITLE_ATTRIBUTE_NAME = "title";
  private static final String FUNCTION_TYPE_ATTRIBUTE_NAME = "function-type";
  private static final String APPLICATION_TYPE_ATTRIBUTE_NAME = "application-type";
  private static final String SECURITY_APPLICATION_ATTRIBUTE_NAME = "security-application";
  private static final String PROC_UID_ATTRIBUTE_NAME = "proc-uid";
  private static final String NEXT_PROC_UID_ATTRIBUTE_NAME = "next-proc-uid";
  private static final String PROTOCOL_ATTRIBUTE_NAME = "protocol";

  // Used when a MDX is not module specific
  private static final String NOT_MODULE_SPECIFIC = "NA";

  //acronym used until a module's acronym is known
  private static final String UNKNOWN_NODE_ACRONYM = "UNKNOWN";

  //wild card value for mdx-procref
  private static final String WILDCARD = "%";

  /**
   * The maps are only ever added to, so results from a second parse on the same instance would be
   * added to those of the first.
   */
  public DiagnosticDeliverableHandler(final String deliverableId, final LanguageCode languageCode,
                                      final CountryCode countryCode) {
    this.deliverableId = deliverableId;
    this.languageCode = languageCode;
    this.countryCode = countryCode;
  }

  /**
   * Returns the map's live values view, one EcuNodeDetails per distinct node address; it is
   * complete only after the document has ended.
   */
  public Collection<EcuNodeDetails> getNodeDetails() {
    return nodeDetails.values();
  }

  /**
   * One EcuNodeFunctions per node address, created either by a service-function procref or when a
   * module closes.
   */
  public Collection<EcuNodeFunctions> getNodeFunctions() {
    return nodeFunctions.values();
  }

  public Collection<DiagnosticDeliverableToMDX> getDiagnosticDeliverableMDXMappings() {
    return nodeMDXMappings.values();
  }

  public Collection<DiagnosticDeliverableToODX> getDiagnosticDeliverableODXMappings() {
    return nodeODXMappings.values();
  }

  /**
   * Returns the set itself rather than a copy, so a caller that changes it changes the handler's
   * results.
   */
  public Collection<DiagnosticDeliverableToOTX> getDiagnosticDeliverableOTXMappings() {
    return nodeOTXMappings;
  }

  /**
   * Returns the first MDX mapping whose node address is NA, wrapped in an MDXKey, or null if there
   * is none. NA entries come from obd-procref tags outside modules and from mdx-procref tags
   * inside vehicle-id. HashMap iteration order is unspecified, so when several exist, which one is
   * returned is not fixed.
   */
  public MDXKey getObdMdx() {
    for (DiagnosticDeliverableToMDX diagnosticDeliverableToMDX : nodeMDXMappings.values()) {
      if (NOT_MODULE_SPECIFIC.equals(diagnosticDeliverableToMDX.getNodeAddress())) {
        return new MDXKey(diagnosticDeliverableToMDX.getMdxRef());
      }
    }
    // no module neutral mapping was found
    return null;
  }

  /**
   * Builds the MDX, ODX and OTX mappings and the module information from the tags of a vehicle document.
   * Also looks for "code" attributes found in "pfc" tags to tell whether the document has vehicle line codes.
   *
   * @param uri Namespace URI
   * @param localName Local name of element
   * @param qname Qualified name of element
   * @param attributes Attributes of element.
   * @throws SAXException Exception thrown.
   */
  @Override
  public void startElement(String uri, String localName, String qname, Attributes attributes) throws SAXException {
    // The vehicle, vehicle-id and module flags set in this method scope the checks that follow,
    // and endElement clears them when those elements close.
    if (VEHICLE_TAG_NAME.equals(qname)) {
      inVehicle = true;
    }

    // Only the presence of a code attribute matters, not its value; this test reads localName
    // while the other tag tests read qname.
    if (inVehicle && PFC_TAG_NAME.equals(localName)) {
      String value = attributes.getValue(CODE_TAG_NAME);
      if (value != null) {
        hasVehicleLineCode = true;
      }
    }

    // parsing has entered a vehicle-id tag
    if (VEHICLE_ID_TAG_NAME.equals(qname)) {
      hasVehicleId = true;
      inVehicleId = true;
    }
    // Procrefs under vehicle-id are not tied to a module, so each is recorded with node address NA
    // whatever the value of inModule.
    if (inVehicleId) {
      if (OTX_VEHICLE_ID_PROCREF_TAG_NAME.equals(qname)) {
        // The function-type attribute sets the function type and also picks the resource key for
        // the title, which is read in the handler's language.
        OTXFunctionType functionType = OTXFunctionType.getOTXFunctionType(attributes.getValue(FUNCTION_TYPE_ATTRIBUTE_NAME));
        String title = ApplicationResources.getInstance(languageCode).getString(functionType.getMessagePropery());
        DiagnosticDeliverableToOTX diagnosticDeliverableToOTX = new DiagnosticDeliverableToOTX(deliverableId,
                                                                                               languageCode,
                                                                                               countryCode,
                                                                                               NOT_MODULE_SPECIFIC,
                                                                                               attributes.getValue(PROC_UID_ATTRIBUTE_NAME),
                                                                                               OTXApplicationType.VEHICLE_ID,
                                                                                               title,
                                                                                               false,
                                                                                               functionType);
        nodeOTXMappings.add(diagnosticDeliverableToOTX);
      }

      // A data-collector procref under vehicle-id always gets the DATA_COLLECTION function type
      // but keeps the VEHICLE_ID application type.
      if (OTX_DATA_COLLECTOR_PROCREF.equals(qname)) {
        String title = ApplicationResources.getInstance(languageCode).getString(OTXFunctionType.DATA_COLLECTION.getMessagePropery());
        DiagnosticDeliverableToOTX diagnosticDeliverableToOTX = new DiagnosticDeliverableToOTX(deliverableId,
                                                                                               languageCode,
                                                                                               countryCode,
                                                                                               NOT_MODULE_SPECIFIC,
                                                                                               attributes.getValue(PROC_UID_ATTRIBUTE_NAME),
                                                                                               OTXApplicationType.VEHICLE_ID,
                                                                                               title,
                                                                                               false,
                                                                                               OTXFunctionType.DATA_COLLECTION);
        nodeOTXMappings.add(diagnosticDeliverableToOTX);
      }

      // This mapping is stored at once with node NA and part number %; if no assemblypartnumber
      // intervenes, endElement of mdx-procref puts it again under the same key, which changes
      // nothing.
      if (MDX_PROCREF_TAG_NAME.equals(qname)) {
        currentMDXMapping = new DiagnosticDeliverableToMDX(deliverableId,
                                                           languageCode,
                                                           countryCode,
                                                           NOT_MODULE_SPECIFIC,
                                                           attributes.getValue(PROC_UID_ATTRIBUTE_NAME),
                                                           WILDCARD,
                                                           false);
        nodeMDXMappings.put(currentMDXMapping.getKey(), currentMDXMapping);
      }
    }

    if (DATA_COLLECTOR.equals(qname)) {
      inDataCollector = true;
    }

    // Inside data-collector the same procref gets the DATA_COLLECTOR application type, so a tag
    // that is also under vehicle-id adds two mappings that differ in application type.
    if (inDataCollector) {
      if (OTX_DATA_COLLECTOR_PROCREF.equals(qname)) {
        OTXFunctionType functionType = OTXFunctionType.DATA_COLLECTION;
        DiagnosticDeliverableToOTX diagnosticDeliverableToOTX = new DiagnosticDeliverableToOTX(deliverableId,
                                                                                               languageCode,
                                                                                               countryCode,
                                                                                               NOT_MODULE_SPECIFIC,
                                                                                               attributes.getValue(PROC_UID_ATTRIBUTE_NAME),
                                                                                               OTXApplicationType.DATA_COLLECTOR,
                                                                                               ApplicationResources.getInstance(languageCode).getString(functionType.getMessagePropery()),
                                                                                               false,
                                                                                               functionType);
        nodeOTXMappings.add(diagnosticDeliverableToOTX);
      }
    }

    // parsing has entered a module tag - reset all temporary info
    if (MODULE_TAG_NAME.equals(qname)) {
      // reset the current temporary data
      currentNodeAddress = attributes.getValue(NODE_ADDRESS_ATTRIBUTE_NAME);
      // Address and title come from the module's attributes; the acronym starts as UNKNOWN, and
      // that is the value endElement later stores in EcuNodeDetails.
      currentNodeTitle = attributes.getValue(TITLE_ATTRIBUTE_NAME);
      currentNodeAcronym = UNKNOWN_NODE_ACRONYM;
      shouldCaptureText = false;
      // From here until the module closes, procref tags are attributed to currentNodeAddress.
      inModule = true;
    }
    else if (!inModule){
      // parsing has found non-module specific odxs
      if (ODX_PROCREF_TAG_NAME.equals(qname)) {
        // Outside any module an ODX mapping gets the % wildcard as its node address.
        String odxReference = attributes.getValue(PROC_UID_ATTRIBUTE_NAME);
        String protocol = attributes.getValue(PROTOCOL_ATTRIBUTE_NAME);
        DiagnosticDeliverableToODX mapping = new DiagnosticDeliverableToODX(
            deliverableId, languageCode, countryCode, WILDCARD, odxReference, protocol);
          nodeODXMappings.put(mapping.getKey(), mapping);
      } else if (OBD_PROCREF_TAG_NAME.equals(qname)) {
        // parsing has found a non-module specific obd reference
        String obdReference = attributes.getValue(PROC_UID_ATTRIBUTE_NAME);
        // An obd-procref outside a module becomes an MDX mapping with node NA and part number %,
        // the kind of entry getObdMdx looks for.
        DiagnosticDeliverableToMDX obdMapping = new DiagnosticDeliverableToMDX(deliverableId,
                                                                               languageCode,
                                                                               countryCode,
                                                                               NOT_MODULE_SPECIFIC,
                                                                               obdReference,
                                                                               WILDCARD,
                                                                               false);
        nodeMDXMappings.put(obdMapping.getKey(), obdMapping);
      }
    }

    // for otx procref tags, create a new OTXMapping object
    // for otx service function procref tags, create a new OTXMapping object and EcuNodeFunctions object
    if (OTX_PROCREF_TAG_NAME.equals(qname)  ||
        OTX_SERVICE_FUNCTION_PROCREF_TAG_NAME.equals(qname)  ||
        OTX_VEHICLE_CONFIG_PROCREF_TAG_NAME.equals(qname) ||
        OTX_DIAGNOSTIC_PROC_REF_TAG_NAME.equals(qname)) {
      // Without an application-type attribute these tags add no mapping in this block, though an
      // otx-diagnostic-procref still gets its DIAGNOSTIC_TEST mapping below.
      String type = attributes.getValue(APPLICATION_TYPE_ATTRIBUTE_NAME);
      if (type != null) {
        // The value is upper-cased with the US locale so the enum lookup ignores case: for
        // example, programming becomes PROGRAMMING. Enum valueOf throws IllegalArgumentException
        // for a name with no constant, and that exception propagates out of startElement.
        OTXApplicationType otxApplicationType = OTXApplicationType.valueOf(type.toUpperCase(Locale.US));
        String functionType = attributes.getValue(FUNCTION_TYPE_ATTRIBUTE_NAME);
        OTXFunctionType otxFunctionType = OTXFunctionType.getOTXFunctionType(functionType);
        // inside a module use its node address, otherwise the one given on the tag
        String nodeAddress = inModule ? currentNodeAddress : attributes.getValue(NODE_ADDRESS_ATTRIBUTE_NAME);
        // Boolean.parseBoolean gives true only for the text true in any letter case, so a missing
        // attribute means not secure.
        boolean secureApplication = Boolean.parseBoolean(attributes.getValue(SECURITY_APPLICATION_ATTRIBUTE_NAME));

        // set the procedure types this node has
        switch (otxApplicationType) {
          // These flags are cleared only when a module closes, so a tag outside any module also
          // sets them, and they carry into the next module's EcuNodeFunctions.
          case INSTALLATION: hasRenew = true;
            break;
          case PROGRAMMING: hasPrograms = true;
            break;
          case SERVICEFUNCTION: hasServiceFunctions = true;
            break;
          case CONFIGURATION: hasConfig = true;
            break;
          // A module-neutral procref is recorded with node NA even when it sits inside a module.
          case MODULENEUTRAL: nodeAddress = NOT_MODULE_SPECIFIC;
            break;
          default: break;
        }

        switch(otxFunctionType) {
          case ELECTIVE: hasElective = true;
            break;
          default:
            break;
        }

        // Each qualifying tag adds one mapping that carries the tag's proc-uid, title and
        // next-proc-uid.
        DiagnosticDeliverableToOTX currentOTXMapping = new DiagnosticDeliverableToOTX(deliverableId,
                                                                                               languageCode,
                                                                                               countryCode,
                                                                                               nodeAddress,
                                                                                               attributes.getValue(PROC_UID_ATTRIBUTE_NAME),
                                                                                               otxApplicationType,
                                                                                               attributes.getValue(TITLE_ATTRIBUTE_NAME),
                                                                                               secureApplication,
                                                                                               otxFunctionType,
                                                                                               attributes.getValue(NEXT_PROC_UID_ATTRIBUTE_NAME));
        nodeOTXMappings.add(currentOTXMapping);
      }
      // An otx-diagnostic-procref always gets an extra DIAGNOSTIC_TEST mapping that is not secure
      // and whose node address is the UNKNOWN constant rather than the module's address. With an
      // application-type attribute such a tag therefore yields two mappings.
      if (OTX_DIAGNOSTIC_PROC_REF_TAG_NAME.equals(qname)) {
          OTXApplicationType otxApplicationType =  OTXApplicationType.DIAGNOSTIC_TEST;
          boolean secureApplication = false;

          DiagnosticDeliverableToOTX currentOTXMapping = new DiagnosticDeliverableToOTX(deliverableId,
                                                                                        languageCode,
                                                                                        countryCode,
                                                                                        UNKNOWN_NODE_ACRONYM,
                                                                                        attributes.getValue(PROC_UID_ATTRIBUTE_NAME),
                                                                                        otxApplicationType,
                                                                                        attributes.getValue(TITLE_ATTRIBUTE_NAME),
                                                                                        secureApplication);
          nodeOTXMappings.add(currentOTXMapping);
      }

      // if otx service function tag, create a new EcuNodeFunctions object
      if (OTX_SERVICE_FUNCTION_PROCREF_TAG_NAME.equals(qname)  &&
          OTXApplicationType.SERVICEFUNCTION.getXmlValue().equals(type)) {
        // Reached only for otx-service-func-procref tags whose raw application-type equals the
        // SERVICEFUNCTION XML value, a case-sensitive comparison unlike the valueOf lookup above.
        // The fallback currentNodeAddress is not reset by endElement, so outside a module it holds
        // the last module's address.
        String nodeAddress = attributes.getValue(NODE_ADDRESS_ATTRIBUTE_NAME);
        // if this tag is module specific, then use the corresponding node address, otherwise it is not
        // currently module specific so use the last node address found
        if (nodeAddress == null) {
            nodeAddress = currentNodeAddress;
        }
        EcuNodeFunctions ecuNodeFunctions = nodeFunctions.get(nodeAddress);
        // if this service function's node address does not have an entry, then create one
        // otherwise update the ecu node functions object with a service function existing
        if (ecuNodeFunctions == null) {
          // A new entry snapshots the procedure flags as they stand now; if the address matches,
          // endElement of the module updates them later.
          nodeFunctions.put(nodeAddress, new EcuNodeFunctions(deliverableId,
                                                              nodeAddress,
                                                              hasRenew,
                                                              hasServiceFunctions,
                                                              hasConfig,
                                                              hasPrograms,
                                                              hasElective));
        } else {
          // An existing entry only gains the service-function flag, and endElement of the module
          // sets its other flags.
          ecuNodeFunctions.setServiceFunctions(true);
        }
      }
    }

    // parsing within a module tag - look for mdx or odx tags
    if (inModule) {
      // parsing has found a module specific mdx reference
      if (MDX_PROCREF_TAG_NAME.equals(qname)) {
        // Not stored yet: endElement stores this wildcard mapping only if no assemblypartnumber
        // appeared inside the tag.
        String mdxReference = attributes.getValue(PROC_UID_ATTRIBUTE_NAME);
        currentMDXMapping = new DiagnosticDeliverableToMDX(
            deliverableId, languageCode, countryCode, currentNodeAddress, mdxReference, WILDCARD, false);

        inMDXProcRef = true;
      }

      // Combined-intersect and intersect procrefs are stored at once with part number NA and the
      // intersect flag, and they do not set inMDXProcRef, so nested part numbers are not applied
      // to them.
      if (COMBINED_INTERSECT_MDX_PROCREF_TAG_NAME.equals(qname)) {
        String mdxReference = attributes.getValue(PROC_UID_ATTRIBUTE_NAME);
        currentMDXMapping = new DiagnosticDeliverableToMDX(
            deliverableId, languageCode, countryCode, currentNodeAddress, mdxReference, NOT_MODULE_SPECIFIC, true);

        nodeMDXMappings.put(currentMDXMapping.getKey(), currentMDXMapping);
      }

      if (INTERSECT_MDX_PROCREF_TAG_NAME.equals(qname)) {
        String mdxReference = attributes.getValue(PROC_UID_ATTRIBUTE_NAME);
        currentMDXMapping = new DiagnosticDeliverableToMDX(
            deliverableId, languageCode, countryCode, currentNodeAddress, mdxReference, NOT_MODULE_SPECIFIC, true);

        nodeMDXMappings.put(currentMDXMapping.getKey(), currentMDXMapping);
      }

      // parsing has found a module specific odx
      if (ODX_PROCREF_TAG_NAME.equals(qname)) {
        // Inside a module the ODX mapping uses the module's node address instead of %.
        String odxReference = attributes.getValue(PROC_UID_ATTRIBUTE_NAME);
        String protocol = attributes.getValue(PROTOCOL_ATTRIBUTE_NAME);
        DiagnosticDeliverableToODX mapping = new DiagnosticDeliverableToODX(
            deliverableId, languageCode, countryCode, currentNodeAddress, odxReference, protocol);

        nodeODXMappings.put(mapping.getKey(), mapping);
      }

      // Each assemblypartnumber inside an mdx-procref stores its own mapping and marks the ref as
      // qualified, so the wildcard mapping is dropped. Example: mdx-procref P1 with parts AB*1 and
      // CD*2 yields two entries with part numbers AB_1 and CD_2 and none with %.
      if (inMDXProcRef && ASSEMBLY_PARTNUMBER_TAG_NAME.equals(qname)) {
        isMDXRefQualified = true;
        String assemblyPartNo = attributes.getValue(TITLE_ATTRIBUTE_NAME);
        assemblyPartNo = processWildCards(assemblyPartNo);

        // The MDX reference is copied from the pending mapping that the mdx-procref start created,
        // and that pending mapping is then replaced by this one.
        currentMDXMapping = new DiagnosticDeliverableToMDX(deliverableId,
                                                           languageCode,
                                                           countryCode,
                                                           currentNodeAddress,
                                                           currentMDXMapping.getMdxRef(),
                                                           assemblyPartNo,
                                                           false);
        nodeMDXMappings.put(currentMDXMapping.getKey(), currentMDXMapping);
      }
    }
  }

  /**
   * Replaces every asterisk with an underscore, so 12*34* becomes 12_34_; the input must not be
   * null.
   */
  private String processWildCards(String assemblyPartNumber) {
    return assemblyPartNumber.replace('*', '_');
  }

  @Override
  public void endElement(String uri, String localName, String qname) throws SAXException {
      // Closing vehicle-id ends the NA treatment of the procrefs beneath it.
      if (VEHICLE_ID_TAG_NAME.equals(qname)) {
          inVehicleId = false;
      }
    // finished a module - make a new EcuNodeDetails object
    if (MODULE_TAG_NAME.equals(qname)) {
      // One EcuNodeDetails per node address: a later module with the same address replaces the
      // earlier entry. The acronym stored is currentNodeAcronym, which in this handler is the
      // UNKNOWN set at module start.
      nodeDetails.put(currentNodeAddress, new EcuNodeDetails(
          deliverableId, languageCode, currentNodeAddress, currentNodeAcronym, currentNodeTitle, null));

      // check if this node address has an entry in the functions map
      EcuNodeFunctions ecuNodeFunctions = nodeFunctions.get(currentNodeAddress);
      // if this ecu node functions object does not have an entry for this node, create one
      // otherwise, update the entry with info found in this node object
      if (ecuNodeFunctions == null) {
        // An entry already made by a service-function procref is updated rather than replaced, and
        // its service-function flag is kept because only the other four flags are overwritten with
        // this module's values.
        nodeFunctions.put(currentNodeAddress, new EcuNodeFunctions(deliverableId,
                                                                   currentNodeAddress,
                                                                   hasRenew,
                                                                   hasServiceFunctions,
                                                                   hasConfig,
                                                                   hasPrograms,
                                                                   hasElective));
      } else {
        ecuNodeFunctions.setRenew(hasRenew);
        ecuNodeFunctions.setConfig(hasConfig);
        ecuNodeFunctions.setPrograms(hasPrograms);
        ecuNodeFunctions.setElective(hasElective);
      }

      // reset the current temporary data
      inModule = false;
      // The node address is left as it is, and the service-function fallback reads it; title,
      // acronym, flags and the text buffer are cleared for the next module.
      currentNodeTitle = "";
      currentNodeAcronym = "";
      hasServiceFunctions = false;
      hasRenew = false;
      hasPrograms = false;
      hasConfig = false;
      hasElective = false;
      characterBuffer = null;
      shouldCaptureText = false;
    } else if (MDX_PROCREF_TAG_NAME.equals(qname)) {
        // A qualified ref was already stored once per part number; otherwise the pending wildcard
        // mapping is stored now.
        if(!isMDXRefQualified) {
            nodeMDXMappings.put(currentMDXMapping.getKey(), currentMDXMapping);
        }

        isMDXRefQualified = false;
        inMDXProcRef = false;
        // Clearing the pending mapping and both flags keeps the next mdx-procref from inheriting
        // this one's state.
        currentMDXMapping = null;
    }

    if (VEHICLE_TAG_NAME.equals(qname)) {
      inVehicle = false;
    }
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    // Appends only while shouldCaptureText is true; the buffer is created on first use and set to
    // null when a module closes, so text never runs across modules.
    if (shouldCaptureText) {
      if (characterBuffer == null) {
        characterBuffer = new StringBuffer();
      }

      characterBuffer.append(ch, start, length);
    }
  }

  /**
   * True if any pfc element inside a vehicle carried a code attribute.
   */
  public boolean hasVehicleLineCode() {
    return hasVehicleLineCode;
  }

  public boolean hasVehicleId() {
      return hasVehicleId;
  }

  public String getDeliverableId() {
    return deliverableId;
  }
}
