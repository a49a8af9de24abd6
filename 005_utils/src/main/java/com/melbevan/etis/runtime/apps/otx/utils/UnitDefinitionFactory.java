package com.melbevan.etis.runtime.apps.otx.utils;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.InvalidConversionException;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.QuantityLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.UnitDefinition;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.UnitLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.UnitVariable;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.util.ValidationUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Factory class for obtaining unit definitions needed during expression
 *   evaluation.
 */
public class UnitDefinitionFactory {

    // Logging
    private final static Logger LOGGER = LoggerFactory.getLogger(UnitDefinitionFactory.class);

    /**
     * Unit Specification document.
     */
    private volatile static Document document;

    /**
     * XPath Factory.
     */
    private static XPathFactory xPathFactory = XPathFactory.newInstance();

    /**
     * Get the unit definition from the UnitSpec.odx document.
     *
     * @param xPathString - XPath expression
     * @return the UnitDefinition object
     */
    public static synchronized UnitDefinition getUnitDefinition(String xPathString) {
        try {
            // Get from UnitSpec.odx document
            Document document = getUnitSpecDocument();

            // Get XPath
            XPath xPath = xPathFactory.newXPath();
            // Each field is read by appending a relative step to the caller's XPath, so
            // xPathString must select the unit element itself, e.g. "//UNIT[@ID='x']" reads
            // "//UNIT[@ID='x']/@ID". When nothing matches, the string result is empty.
            String id = xPath.compile(xPathString + "/@ID").evaluate(document);
            String displayName = xPath.compile(xPathString + "/DISPLAY-NAME").evaluate(document);
            // An absent FACTOR-SI-TO-UNIT or OFFSET-SI-TO-UNIT evaluates to an empty string, and
            // Float.parseFloat then throws NumberFormatException. That exception is not caught
            // here, so it reaches the caller.
            float factorSiToUnit = Float.parseFloat(xPath.compile(xPathString + "/FACTOR-SI-TO-UNIT").evaluate(document));
            float offsetSiToUnit = Float.parseFloat(xPath.compile(xPathString + "/OFFSET-SI-TO-UNIT").evaluate(document));
            String physicalDimensionRef = xPath.compile(xPathString + "/PHYSICAL-DIMENSION-REF/@ID-REF").evaluate(document);

            // Construct the unit
            return new UnitDefinition(id, displayName, factorSiToUnit, offsetSiToUnit, physicalDimensionRef);
        } catch (XPathExpressionException e) {
            // Both catch paths log the error and fall through to the null return, so callers must
            // check the result for null.
            LOGGER.error("Problem obtaining unit definition for " + xPathString, e);
        } catch (FordEtisRuntimeException e) {
            LOGGER.error("The unit for " + xPathString + " could not be found.", e);
        }
        return null;
    }

    /**
     * Get the base unit for the given unit definition.
     *
     * @param unitDefinition - input unit definition
     * @return the base unit definition
     */
    public static UnitDefinition getBaseUnit(UnitDefinition unitDefinition) {
        try {
            // Get from UnitSpec.odx document
            Document document = getUnitSpecDocument();

            // Get XPath
            XPath xPath = xPathFactory.newXPath();
            // A base unit is one whose FACTOR-SI-TO-UNIT text is exactly '1.0'. The comparison is
            // between strings, so a factor written as "1" would not match. When several units
            // share the dimension, the string value of the node set takes the first one in
            // document order.
            String id = xPath.compile("//UNIT[FACTOR-SI-TO-UNIT='1.0' and PHYSICAL-DIMENSION-REF[@ID-REF='" + unitDefinition.getPhysicalDimensionRef() + "']]/@ID").evaluate(document);

            // Return the base unit definition
            return getUnitDefinition("//UNIT[@ID='" + id + "']");
        } catch (XPathExpressionException | FordEtisRuntimeException e) {
            LOGGER.error("Problem obtaining base unit for unit definition " + unitDefinition, e);
        }
        return null;
    }

    /**
     * Get the physical dimension for a quantity literal.
     *
     * @param quantity - QuantityLiteral object
     * @return the PhysicalDimension object, or null if not found
     */
    private static PhysicalDimension getPhysicalDimension(QuantityLiteral quantity) {
        try {
            // Get from UnitSpec.odx document
            Document document = getUnitSpecDocument();

            // Get XPath
            XPath xPath = xPathFactory.newXPath();
            // The dimension is looked up through the quantity's base unit's base unit, not through
            // the unit the quantity is expressed in.
            String physicalDimensionRef = quantity.getBaseUnit().getBaseUnit().getPhysicalDimensionRef();
            String physicalDimensionXPath = "//PHYSICAL-DIMENSION[@ID='" + physicalDimensionRef + "']";
            String lengthExpString = xPath.compile(physicalDimensionXPath + "/LENGTH-EXP/text()").evaluate(document);
            // A missing or blank exponent element counts as 0. Non-numeric text makes
            // Integer.parseInt throw NumberFormatException, which is not caught here.
            int lengthExp = !ValidationUtils.isBlank(lengthExpString) ? Integer.parseInt(lengthExpString) : 0;
            String timeExpString = xPath.compile(physicalDimensionXPath + "/TIME-EXP/text()").evaluate(document);
            int timeExp = !ValidationUtils.isBlank(timeExpString) ? Integer.parseInt(timeExpString) : 0;
            String massExpString = xPath.compile(physicalDimensionXPath + "/MASS-EXP/text()").evaluate(document);
            int massExp = !ValidationUtils.isBlank(massExpString) ? Integer.parseInt(massExpString) : 0;
            String temperatureExpString = xPath.compile(physicalDimensionXPath + "/TEMPERATURE-EXP/text()").evaluate(document);
            int temperatureExp = !ValidationUtils.isBlank(temperatureExpString) ? Integer.parseInt(temperatureExpString) : 0;
            String currentExpString = xPath.compile(physicalDimensionXPath + "/CURRENT-EXP/text()").evaluate(document);
            int currentExp = !ValidationUtils.isBlank(currentExpString) ? Integer.parseInt(currentExpString) : 0;
            String molarAmountExpString = xPath.compile(physicalDimensionXPath + "/MOLAR-AMOUNT-EXP/text()").evaluate(document);
            int molarAmountExp = !ValidationUtils.isBlank(molarAmountExpString) ? Integer.parseInt(molarAmountExpString) : 0;
            String luminousIntensityExpString = xPath.compile(physicalDimensionXPath + "/LUMINOUS-INTENSITY-EXP/text()").evaluate(document);
            int luminousIntensityExp = !ValidationUtils.isBlank(luminousIntensityExpString) ? Integer.parseInt(luminousIntensityExpString) : 0;

            // Return the physical dimension
            return new PhysicalDimension(physicalDimensionRef, lengthExp, timeExp, massExp, temperatureExp,
                    currentExp, molarAmountExp, luminousIntensityExp);
        } catch (XPathExpressionException e) {
            // The log messages call quantity.getBaseUnit().getBaseUnit() again, so if that chain
            // itself threw, the message cannot be built.
            LOGGER.error("Problem obtaining physical dimension for " + quantity.getBaseUnit().getBaseUnit().getId(), e);
        } catch (FordEtisRuntimeException e) {
            LOGGER.error("The physical dimension for " + quantity.getBaseUnit().getBaseUnit().getId() + " could not be found.", e);
        }
        return null;
    }

    /**
     * Get the physical dimension for the given exponents.
     *
     * @param lengthExp - length
     * @param timeExp - time
     * @param massExp - mass
     * @param temperatureExp - temperature
     * @param currentExp - current
     * @param molarAmountExp - molar amount
     * @param luminousIntensityExp - luminous intensity
     * @return the PhysicalDimension object, or null if not found
     */
    private static PhysicalDimension getPhysicalDimension(int lengthExp, int timeExp, int massExp,
            int temperatureExp, int currentExp, int molarAmountExp, int luminousIntensityExp) {
        try {
            // Get from UnitSpec.odx document
            Document document = getUnitSpecDocument();

            // Get XPath
            XPath xPath = xPathFactory.newXPath();
            // The predicate pins all seven exponents at once. A nonzero exponent must equal its
            // element's text, and a zero exponent requires that the element be absent. For
            // example, exponents (1, -1, 0, 0, 0, 0, 0) build LENGTH-EXP='1' and TIME-EXP='-1' and
            // not(boolean(MASS-EXP)) and so on. A dimension that states an explicit 0 element will
            // not match.
            StringBuilder physicalDimensionXPath = new StringBuilder("//PHYSICAL-DIMENSION["); // Start of predicate

            // Length
            if (lengthExp != 0) {
                // The number is compared as a string, so "1" and "+1" in the document would not be
                // equal.
                physicalDimensionXPath.append("LENGTH-EXP='").append(lengthExp).append("'");
            } else {
                physicalDimensionXPath.append("not(boolean(LENGTH-EXP))");
            }
            // Time
            if (timeExp != 0) {
                physicalDimensionXPath.append(" and TIME-EXP='").append(timeExp).append("'");
            } else {
                physicalDimensionXPath.append(" and not(boolean(TIME-EXP))");
            }
            // Mass
            if (massExp != 0) {
                physicalDimensionXPath.append(" and MASS-EXP='").append(massExp).append("'");
            } else {
                physicalDimensionXPath.append(" and not(boolean(MASS-EXP))");
            }
            //Temperature
            if (temperatureExp != 0) {
                physicalDimensionXPath.append(" and TEMPERATURE-EXP='").append(temperatureExp).append("'");
            } else {
                physicalDimensionXPath.append(" and not(boolean(TEMPERATURE-EXP))");
            }
            // Current
            if (currentExp != 0) {
                physicalDimensionXPath.append(" and CURRENT-EXP='").append(currentExp).append("'");
            } else {
                physicalDimensionXPath.append(" and not(boolean(CURRENT-EXP))");
            }
            // Molar Amount
            if (molarAmountExp != 0) {
                physicalDimensionXPath.append(" and MOLAR-AMOUNT-EXP='").append(molarAmountExp).append("'");
            } else {
                physicalDimensionXPath.append(" and not(boolean(MOLAR-AMOUNT-EXP))");
            }
            // Luminous Intensity
            if (luminousIntensityExp != 0) {
                physicalDimensionXPath.append(" and LUMINOUS-INTENSITY-EXP='").append(luminousIntensityExp).append("'");
            } else {
                physicalDimensionXPath.append(" and not(boolean(LUMINOUS-INTENSITY-EXP))");
            }

            // Finish the XPath
            physicalDimensionXPath.append("]/@ID");
            // An empty id means no PHYSICAL-DIMENSION matched. It is turned into an exception
            // below so that the method returns null instead of a dimension without an id.
            String id = xPath.compile(physicalDimensionXPath.toString()).evaluate(document);

            // Return the physical dimension
            PhysicalDimension physicalDimension =
                    new PhysicalDimension(id, lengthExp, timeExp, massExp, temperatureExp, currentExp,
                    molarAmountExp, luminousIntensityExp);
            if (ValidationUtils.isBlank(id)) {
                throw new FordEtisRuntimeException(physicalDimension.toString());
            }
            return physicalDimension;
        } catch (XPathExpressionException e) {
            LOGGER.error("Problem obtaining physical dimension for", e);
        } catch (FordEtisRuntimeException e) {
            LOGGER.error("The physical dimension for could not be found.", e);
        }
        return null;
    }

    /**
     * Open the Unit Specification file and get the document.
     * 
     * @return the unit specification document
     */
    private static Document getUnitSpecDocument() throws FordEtisRuntimeException {
        // This method locks on LOGGER, while getUnitDefinition locks on the class. A thread can be
        // inside getUnitDefinition while another thread loads the document here under the other
        // lock.
        synchronized (LOGGER) {
            // The document is parsed once and cached in the volatile field. After a failed parse
            // the field stays null, so the next call tries again.
            if (document == null) {
                // Unit Definitions file
                InputStream inputStream = null;
                try {
                    // getResourceAsStream returns null when UnitSpec.odx is not on the classpath.
                    // parse(null) then throws IllegalArgumentException, which this catch does not
                    // cover.
                    inputStream = UnitDefinitionFactory.class.getResourceAsStream("/UnitSpec.odx");
                    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                    // Do not resolve external entities
                    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    // Turning off external entities keeps the parser from reading other files or
                    // URLs referenced inside UnitSpec.odx.
                    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    document = documentBuilderFactory.newDocumentBuilder().parse(inputStream);
                    return document;
                } catch (ParserConfigurationException | IOException | SAXException e) {
                    LOGGER.error("Problem processing UnitSpec.odx document.", e);
                    // The original exception is logged here but not attached to the thrown
                    // exception.
                    throw new FordEtisRuntimeException("There was a problem parsing UnitSpec.odx document.");
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            LOGGER.error("Could not close input stream.", e);
                        }
                    }
                }
            } else {
                return document;
            }
        }
    }

    /**
     * Extract the xPath of the unit definition from the unitSpec link.
     * 
     * @param unitSpecLink - unit spec link
     * @return the xPath string
     */
    public static String extractXPath(String unitSpecLink) {
        // Example: "UnitSpec.odx#xpointer(//UNIT[@ID='m'])" gives "//UNIT[@ID='m']". The
        // extraction skips "#xpointer" plus the opening bracket, then drops the last character,
        // which is assumed to be the closing bracket.
        String xpointer = "#xpointer";

        // A null link, or a link without "#xpointer", is returned unchanged.
        if (unitSpecLink != null) {
            if (unitSpecLink.contains(xpointer)) {
                // Extract the xpointer
                return unitSpecLink.substring(unitSpecLink.lastIndexOf(xpointer) + xpointer.length() + 1, unitSpecLink.length() - 1);
            }
        }
        return unitSpecLink;
    }

    /**
     * Get a base unit for the given physical dimension.
     *
     * @param physicalDimension - PhysicalDimension object
     * @return the UnitDefinition object with the given physical dimension
     */
    private static UnitDefinition getBaseUnitForPhysicalDimension(PhysicalDimension physicalDimension) {
        try {
            // Get from UnitSpec.odx document
            Document document = getUnitSpecDocument();

            // Get XPath
            XPath xPath = xPathFactory.newXPath();
            // This uses the same '1.0' string match as getBaseUnit. If physicalDimension is null,
            // getId throws NullPointerException, which is not caught here.
            String id = xPath.compile("//UNIT[FACTOR-SI-TO-UNIT='1.0' and PHYSICAL-DIMENSION-REF[@ID-REF='" + physicalDimension.getId() + "']]/@ID").evaluate(document);

            // Return the base unit definition
            return getUnitDefinition("//UNIT[@ID='" + id + "']");
        } catch (XPathExpressionException | FordEtisRuntimeException e) {
            LOGGER.error("Problem obtaining base unit for physical dimension " + physicalDimension, e);
        }
        return null;
    }

    /**
     * Get the result unit when multiplying two quantities.
     * 
     * @param quantityA - quantity A
     * @param quantityB - quantity B
     * @return the UnitVariable of the result unit.
     * @throws InvalidConversionException when the physical dimension of an operand cannot be determined
     */
    public static UnitVariable getMultiplicationResultUnit(QuantityLiteral quantityA,
            QuantityLiteral quantityB) throws InvalidConversionException {

        PhysicalDimension physicalDimensionA = getPhysicalDimension(quantityA);
        PhysicalDimension physicalDimensionB = getPhysicalDimension(quantityB);

        // The operand dimensions are checked for null here. A product with no matching dimension
        // is reported with the same exception below.
        if (physicalDimensionA == null || physicalDimensionB == null) {
            throw new InvalidConversionException("No result unit found for "
                    + quantityA.getBaseUnit().getValue().getId() + " * "
                    + quantityB.getBaseUnit().getValue().getId());
        }

        // Multiplying quantities adds the exponents. For example, m (length 1) times m/s (length
        // 1, time -1) gives length 2, time -1.
        int lengthExp = physicalDimensionA.getLengthExp() + physicalDimensionB.getLengthExp();
        int timeExp = physicalDimensionA.getTimeExp() + physicalDimensionB.getTimeExp();
        int massExp = physicalDimensionA.getMassExp() + physicalDimensionB.getMassExp();
        int temperatureExp = physicalDimensionA.getTemperatureExp() + physicalDimensionB.getTemperatureExp();
        int currentExp = physicalDimensionA.getCurrentExp() + physicalDimensionB.getCurrentExp();
        int molarAmountExp = physicalDimensionA.getMolarAmountExp() + physicalDimensionB.getMolarAmountExp();
        int luminousIntensityExp = physicalDimensionA.getLuminousIntensityExp() + physicalDimensionB.getLuminousIntensityExp();

        PhysicalDimension resultPhysicalDimension = getPhysicalDimension(lengthExp, timeExp, massExp,
            temperatureExp, currentExp, molarAmountExp, luminousIntensityExp);
        if (resultPhysicalDimension == null) {
            throw new InvalidConversionException("No result unit found for "
                    + quantityA.getBaseUnit().getValue().getId() + " * "
                    + quantityB.getBaseUnit().getValue().getId());
        }
        
        return new UnitLiteral(UnitDefinitionFactory.getBaseUnitForPhysicalDimension(resultPhysicalDimension));
    }

    /**
     * Get the result unit when dividing two quantities.
     * 
     * @param quantityA - quantity A
     * @param quantityB - quantity B
     * @return the UnitVariable of the result unit.
     * @throws InvalidConversionException when the physical dimension of an operand cannot be determined
     */
    public static UnitVariable getDivisionResultUnit(QuantityLiteral quantityA,
            QuantityLiteral quantityB) throws InvalidConversionException {

        PhysicalDimension physicalDimensionA = getPhysicalDimension(quantityA);
        PhysicalDimension physicalDimensionB = getPhysicalDimension(quantityB);

        if (physicalDimensionA == null || physicalDimensionB == null) {
            throw new InvalidConversionException("No result unit found for "
                    + quantityA.getBaseUnit().getValue().getId() + " / "
                    + quantityB.getBaseUnit().getValue().getId());
        }

        // Each exponent works out to expA - expB. For example, m (length 1) divided by s (time 1)
        // gives length 1, time -1.
        int lengthExp = getExpsForDivision(physicalDimensionA.getLengthExp(), physicalDimensionB.getLengthExp());
        int timeExp = getExpsForDivision(physicalDimensionA.getTimeExp(), physicalDimensionB.getTimeExp());
        int massExp = getExpsForDivision(physicalDimensionA.getMassExp(), physicalDimensionB.getMassExp());
        int temperatureExp = getExpsForDivision(physicalDimensionA.getTemperatureExp(),
                physicalDimensionB.getTemperatureExp());
        int currentExp = getExpsForDivision(physicalDimensionA.getCurrentExp(), physicalDimensionB.getCurrentExp());
        int molarAmountExp = getExpsForDivision(physicalDimensionA.getMolarAmountExp(),
                physicalDimensionB.getMolarAmountExp());
        int luminousIntensityExp = getExpsForDivision(physicalDimensionA.getLuminousIntensityExp(),
                physicalDimensionB.getLuminousIntensityExp());

        PhysicalDimension resultPhysicalDimension = getPhysicalDimension(lengthExp, timeExp, massExp,
            temperatureExp, currentExp, molarAmountExp, luminousIntensityExp);
        if (resultPhysicalDimension == null) {
            throw new InvalidConversionException("No result unit found for "
                    + quantityA.getBaseUnit().getValue().getId() + " / "
                    + quantityB.getBaseUnit().getValue().getId());
        }

        return new UnitLiteral(UnitDefinitionFactory.getBaseUnitForPhysicalDimension(resultPhysicalDimension));
    }

    /**
     * Get the exponents when dividing two quantities.
     * 
     * @param expA - exponent A
     * @param expB - exponent B
     * @return the result exponent
     */
    private static int getExpsForDivision(int expA, int expB) {
        // If exponent a = 0, but exponent b = <> 0, then exponent of result = -1 * exponent b
        // If exponent a = <>, and exponent b = 0, then the exponent of result = exponent a
        // If both exponents are <> 0, then the exponent of the result = exponent a - exponent b
        if (expA != 0 && expB != 0) {
            // Every branch below equals expA - expB. For example, (0, 2) gives -2, (3, 0) gives 3,
            // and (3, 1) gives 2.
            return expA - expB;
        } else if (expA == 0 && expB != 0) {
            return -expB; // Negated exponent b
        } else if (expA != 0) {
            return expA; // Exponent b must be zero at this point
        }
        return 0; // Both exponents were zero
    }

    /**
     * Get the result unit of the modulo of two quantities.
     * 
     * @param quantityA - quantity A
     * @return the UnitVariable of the result unit. The unit remains unchanged.
     */
    public static UnitVariable getModuloResultUnit(QuantityLiteral quantityA) {
        // The remainder keeps the unit of the dividend, and the divisor's unit is not checked.
        return quantityA.getBaseUnit();
    }

}
