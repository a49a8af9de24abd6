/*
 * Builds the whole unit catalogue from the classpath resource UnitSpec.odx during construction and
 * then serves lookups from in-memory maps. A nested builder parses the XML once and runs XPath
 * queries in a fixed order. Units and their preference groups come first, then country unit
 * systems that link units both ways, then equivalence groups, which depend on those system links.
 * The constructor side finishes by building the reverse map from MDX units. Node visitors let each
 * query handle its matches one element at a time.
 */
package com.melbevan.fdsp.quantity.unitspec.impl;

import com.melbevan.etis.runtime.mdx.Units;
import com.melbevan.fdsp.quantity.unitspec.NoSuchUnitSpecElementException;
import com.melbevan.fdsp.quantity.unitspec.Unit;
import com.melbevan.fdsp.quantity.unitspec.UnitGroup;
import com.melbevan.fdsp.quantity.unitspec.UnitSpec;
import com.melbevan.fdsp.quantity.unitspec.UnitSystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UnitSpecImpl
    implements UnitSpec
{
  private static final Logger LOG = LoggerFactory.getLogger(UnitSpecImpl.class);

  /**
   * Pairs a callback with the DOM node type it accepts, so visit can filter a NodeList before
   * handing nodes to the callback.
   */
  private abstract static class NodeListVisitor<T extends Node>
  {
    private final Class<T> type;

    private final int nodeTypeID;

    public NodeListVisitor(Class<T> type, int nodeType)
    {
      this.type = type;
      this.nodeTypeID = nodeType;
    }

    // Returns false to stop visiting
    public abstract boolean visit(T node)
        throws NoSuchUnitSpecElementException;
  }

  private abstract static class ElementVisitor
      extends NodeListVisitor<Element>
  {
    public ElementVisitor()
    {
      super(Element.class, Node.ELEMENT_NODE);
    }
  }

  /**
   * Builds a UnitSpecImpl
   */
  private static class Builder
  {
    private static final String MDX = "urn:schemas.melbevan.com:MDX/003"; // $NON-NLS-1$

    private final XPathFactory xPathFactory;

    private Document doc;

    private final DocumentBuilderFactory dbf;

    /**
     * Parses the whole document eagerly, so any I/O or XML error surfaces from this constructor;
     * the stream is closed in finally whether parsing succeeds or not.
     */
    public Builder()
        throws ParserConfigurationException, IOException, SAXException
    {
      xPathFactory = XPathFactory.newInstance();
      dbf = DocumentBuilderFactory.newInstance();
      // Do not resolve external entities or DTDs
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      InputStream inputStream = null;
      try
      {
        inputStream = UnitSpecImpl.class.getResourceAsStream("/UnitSpec.odx");

        DocumentBuilder documentBuilder = dbf.newDocumentBuilder();
        doc = documentBuilder.parse(inputStream);
      } finally
      {
        if (inputStream != null)
        {
          inputStream.close();
        }
      }
    }

    /**
     * Returns null when the expression fails to compile or evaluate and logs only at debug level;
     * walkXPath relies on visit treating a null list as empty.
     */
    private NodeList resolveXPath(String path)
    {
      XPath xPath = xPathFactory.newXPath();

      try
      {
        return (NodeList) xPath.evaluate(path, doc, XPathConstants.NODESET);
      }
      catch (XPathExpressionException e)
      {
        if ( LOG.isDebugEnabled() )
        {
          LOG.debug( "XPathExpressionException caught in resolving X path", e);
        }
      }
      return null;
    }

    private Element resolveXPathElement(String path)
    {
      XPath xPath = xPathFactory.newXPath();
      try
      {
        return (Element) xPath.evaluate(path, doc, XPathConstants.NODE);
      }
      catch (XPathExpressionException e)
     {
        if ( LOG.isDebugEnabled() )
        {
          LOG.debug( "XPathExpressionException caught in resolving X path", e);
        }
      }
      return null;
    }

    private <T extends Node> void walkXPath(String path, NodeListVisitor<T> visitor)
        throws NoSuchUnitSpecElementException
    {
      NodeList list = resolveXPath(path);
      visit(list, visitor);
    }

    /**
     * Walks the list in document order and stops at the first callback that returns false; every
     * visitor in this file returns true, so each matching node is visited. A null list or visitor
     * does nothing.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static <T extends Node> void visit(NodeList list, NodeListVisitor<T> visitor)
        throws NoSuchUnitSpecElementException
    {
      if (list == null || visitor == null)
      {
        return;
      }

      for (int i = 0; i < list.getLength(); i++)
      {
        Node n = list.item(i);
        if (n.getNodeType() == visitor.nodeTypeID)
        {
          boolean stop = !((NodeListVisitor) visitor).visit(n);
          if (stop)
          {
            return;
          }
        }
      }
    }

    /**
     * Creates one UnitImpl per UNIT element and registers any preference group in the caller's
     * groups map, which is shared with UnitSpecImpl and filled as a side effect.
     */
    public HashMap<String, UnitImpl> loadUnits(final Map<String,UnitGroupImpl> groups)
        throws NoSuchUnitSpecElementException
    {
      final HashMap<String, UnitImpl> result = new HashMap<String, UnitImpl>();

      String xpath = "/ODX/DIAG-LAYER-CONTAINER/ECU-SHARED-DATAS/ECU-SHARED-DATA/"
          + "DIAG-DATA-DICTIONARY-SPEC/UNIT-SPEC/UNITS/UNIT";

      walkXPath(xpath, new ElementVisitor()
          {
            @Override
            public boolean visit(Element node)
            {
              String id = node.getAttribute("ID");
              String displayName = "Undefined";
              // getElementsByTagName searches all descendants, and only the first DISPLAY-NAME
              // found is used; without one the name stays Undefined.
              NodeList displayNameElements = node.getElementsByTagName("DISPLAY-NAME");

              if (displayNameElements.getLength() > 0)
              {
                Element displayNameEl = (Element) displayNameElements.item(0);

                displayName = displayNameEl.getTextContent();
              }

              UnitImpl unit = new UnitImpl(id, displayName);

              // The factory is not set namespace aware, so prefixed attributes are matched by
              // their literal qualified name; an absent attribute comes back as an empty string,
              // which the length check treats as unset.
              String mdxId = node.getAttribute("mdx:unit-id");
              if (mdxId != null && mdxId.length() > 0)
              {
                unit.setMdxUnitName(mdxId);
              }
              String bidi = node.getAttribute("mdx:bidi");
              if (bidi != null && bidi.length() > 0)
              {
                // Only the text false, in any case, makes the mapping one-way; e.g. FALSE gives
                // false, while yes or no leave it bidirectional.
                boolean mapping = !"false".equalsIgnoreCase(bidi);
                unit.setMdxMappingBidirectional(mapping);
              }

              String unitGroupId = node.getAttribute( "ui:group");
              if ( unitGroupId != null && unitGroupId.length() > 0)
              {
                // The group is created the first time its ID appears and reused for later units,
                // so all units sharing a ui:group value end up in one group in document order.
                if ( ! groups.containsKey(unitGroupId) )
                {
                  groups.put(unitGroupId,new UnitGroupImpl(unitGroupId));
                }
                UnitGroupImpl group = groups.get(unitGroupId);
                group.addUnit(unit);
                unit.setPreferenceGroup(group);
              }

              result.put(unit.getID(), unit);
              return true;
            }
          });

      return result;
    }

    /**
     * Needs the map from loadUnits, because unit references are resolved against it; units must
     * exist before systems can link to them.
     */
    public HashMap<String, UnitSystemImpl> loadUnitSystems(final Map<String, UnitImpl> units)
        throws NoSuchUnitSpecElementException
    {
      final HashMap<String, UnitSystemImpl> result
          = new HashMap<String, UnitSystemImpl>();

      // Selects UNIT-GROUP elements whose CATEGORY child has the text COUNTRY; each one becomes a
      // unit system named by its OID attribute.
      String xpath = "/ODX/DIAG-LAYER-CONTAINER/ECU-SHARED-DATAS/ECU-SHARED-DATA/DIAG-DATA-DICTIONARY-SPEC/UNIT-SPEC/UNIT-GROUPS/UNIT-GROUP[CATEGORY='COUNTRY']"; // $NON-NLS-1$

      walkXPath(xpath, new ElementVisitor()
          {
            @Override
            public boolean visit(Element node)
                throws NoSuchUnitSpecElementException
            {
              UnitSystemImpl system = new UnitSystemImpl(node.getAttribute("OID"));
              result.put(system.getID(), system);

              // Links each referenced unit and the system both ways, so Unit.getUnitSystems and
              // UnitSystem.getUnits agree; processMappings later reads the first of these systems.
              List<UnitImpl> unitsForSystem = loadUnitsForSystem(system.getID(), units);
              for (UnitImpl u : unitsForSystem)
              {
                u.addSystem(system);
                system.addUnit(u);
              }
              return true;
            }
          });

      return result;
    }

    /**
     * Finds the UNIT-REF children of the group whose OID equals systemID and returns the
     * referenced units in document order, repeats included.
     */
    public List<UnitImpl> loadUnitsForSystem(String systemID,
        final Map<String, UnitImpl> units)
        throws NoSuchUnitSpecElementException
    {
      final List<UnitImpl> result = new ArrayList<UnitImpl>();

      String xpath = String.format("/ODX/DIAG-LAYER-CONTAINER/ECU-SHARED-DATAS/ECU-SHARED-DATA/DIAG-DATA-DICTIONARY-SPEC/UNIT-SPEC/UNIT-GROUPS/UNIT-GROUP[@OID='%s']/UNIT-REFS/UNIT-REF", // $NON-NLS-1$
          systemID);

      walkXPath(xpath, new ElementVisitor()
      {
        @Override
        public boolean visit(Element node)
            throws NoSuchUnitSpecElementException
        {
          String id = node.getAttribute("ID-REF");
          UnitImpl u = units.get(id);

          if (u == null)
          {
            // An unknown reference aborts the whole load; the exception passes up through visit
            // and initialise to the constructor, which logs it and falls back to empty maps.
            throw new NoSuchUnitSpecElementException("No unit with ID=" + id);
          } else
          {
            result.add(u);
          }
          return true;
        }
      });

      return result;
    }

    /**
     * Turns each EQUIV-UNITS group into equivalence links: the first UNIT-REF is the source, and
     * every later reference is added to it as an equivalent under that target's first unit system.
     * Must run after loadUnitSystems, because a target with no system makes it throw
     * RuntimeException.
     */
    public void processMappings(final Map<String, UnitImpl> units)
        throws NoSuchUnitSpecElementException
    {
      String xpath = "/ODX/DIAG-LAYER-CONTAINER/ECU-SHARED-DATAS/ECU-SHARED-DATA/DIAG-DATA-DICTIONARY-SPEC/UNIT-SPEC/UNIT-GROUPS/UNIT-GROUP[CATEGORY='EQUIV-UNITS']"; // $NON-NLS-1$

      walkXPath(xpath, new ElementVisitor()
      {
        @Override
        public boolean visit(Element group)
        {
          Element refs = getChildElement(group, "UNIT-REFS");
          NodeList unitRefs = refs.getElementsByTagName("UNIT-REF");

          // Groups with fewer than two references have no target and are skipped; a source ID
          // missing from the units map also skips the group without notice.
          if (unitRefs.getLength() > 1)
          {
            Element unitSource = (Element) unitRefs.item(0);
            String srcRef = unitSource.getAttribute("ID-REF");

            UnitImpl unit = units.get(srcRef);

            if (unit != null)
            {

              // Example: refs A, B, C give A the equivalents B and C, each under its own first
              // system; the links run one way only, so B does not get A.
              for (int i = 1; i < unitRefs.getLength(); i++)
              {
                Element unitRef = (Element) unitRefs.item(i);
                String ref = unitRef.getAttribute("ID-REF");

                UnitImpl target = units.get(ref);
                List<UnitSystem> unitSystems = target.getUnitSystems();
                String sysId = null;
                if (unitSystems.size() > 0)
                {
                  sysId = unitSystems.get(0).getID();
                } else
                {
                  throw new RuntimeException("No system for mapped unit " + target);
                }
                unit.addEquivalentUnit(sysId, target);
              }
            }
          }

          return true;
        }
      });

    }

  }

  static private String getChildElementText(Element parent, String childName)
  {

    NodeList list = parent.getElementsByTagName(childName);
    if (list.getLength() >= 1)
    {
      Element child = (Element) list.item(0);
      String content = child.getTextContent();
      return content;
    } else
    {
      return null;
    }
  }

  /**
   * Returns the first descendant element with the given tag name, which need not be a direct
   * child, or null when there is none.
   */
  static private Element getChildElement(Element parent, String name)
  {
    NodeList children = parent.getElementsByTagName(name);
    if (children.getLength() > 0)
    {
      return (Element) children.item(0);
    }
    return null;
  }

  /**
   * These maps are filled by initialise; if initialisation fails the constructor leaves them empty.
   */
  private Map<String, UnitSystemImpl> unitSystems = null;

  private Map<String, UnitImpl> units = null;

  private Map<Units, UnitImpl> mdxUnits = null;

  /**
   * Created up front because loadUnits fills it in place, so it is never null, even after a failed
   * load.
   */
  private Map<String, UnitGroupImpl> unitGroups = new HashMap<String, UnitGroupImpl>();

  /**
   * Failures while loading are logged as errors and leave the maps empty, so lookups find no unit
   * instead of throwing NullPointerException, and UnitSpecSystem still initialises.
   */
  public UnitSpecImpl()
  {
    // Exceptions outside the caught list, such as the IllegalArgumentException for a duplicate MDX
    // mapping, are not caught and propagate out of the constructor.
    try
    {
      initialise();
    }
    catch (NoSuchUnitSpecElementException | IOException | ParserConfigurationException
        | SAXException e)
    {
      LOG.error("Exception caught while initializing UnitSpecImpl ", e);
      units = new HashMap<String, UnitImpl>();
      unitSystems = new HashMap<String, UnitSystemImpl>();
      mdxUnits = new HashMap<Units, UnitImpl>();
    }
  }

  private void initialise()
      throws NoSuchUnitSpecElementException, IOException, SAXException, ParserConfigurationException
  {
    Builder builder = new Builder();
    units = builder.loadUnits(unitGroups);

    unitSystems = builder.loadUnitSystems(units);

    builder.processMappings(units);

    // Create reverse mapping
    mdxUnits = new HashMap<Units, UnitImpl>();

    for (UnitImpl unit : units.values())
    {
      // Units with mdx:bidi set to false keep their MDX name for getMdxUnit but are left out of
      // this reverse map, so getUnitFor never returns them.
      if (unit.isMdxUnit() && unit.isMdxMappingBidirectional())
      {
        Units target = unit.getMdxUnit();

        // Two bidirectional units naming the same MDX unit throw IllegalArgumentException naming
        // both IDs; HashMap iteration order decides which ID is reported as found.
        if (mdxUnits.containsKey(target))
        {
          throw new IllegalArgumentException(
              "Multiple units mapped for MDX unit=" + target + "; found=" + mdxUnits.get(target).getID() + " while adding " + unit.getID());
        } else
        {
          mdxUnits.put(target, unit);
        }
      }
    }
  }

  @Override
  public synchronized Collection<UnitSystem> getUnitSystems()
  {
    // Returns a fresh copy, so callers may change the list without touching the spec.
    return new ArrayList<UnitSystem>(unitSystems.values());
  }

  @Override
  public Collection<UnitGroup> getUnitGroups()
  {
    return new ArrayList<UnitGroup>(unitGroups.values());
  }
  
  @Override
  public Collection<Unit> getAllUnits()
  {
    return new ArrayList<Unit>(units.values());
  }

  @Override
  public Unit getUnit(String id)
      throws NoSuchUnitSpecElementException
  {
    return units.get(id);
  }
  
  @Override
  public boolean hasUnit( String id )
  {
      return units.containsKey( id );
  }

  @Override
  public Unit getUnitFor(Units mdxUnit)
      throws NoSuchUnitSpecElementException
  {
    // Only bidirectional MDX mappings are found; any other input, including every input after a
    // failed load, throws instead of returning null.
    if (mdxUnits.containsKey(mdxUnit))
    {
      return mdxUnits.get(mdxUnit);
    } else
    {
      throw new NoSuchUnitSpecElementException("No unit declaration for " + mdxUnit);
    }
  }
}
