package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.factory.mdx;

import com.melbevan.etis.runtime.mdx.PhysicalAndLinkLayer;
import com.melbevan.etis.runtime.mdx.resolver.AbstractMdxResolver;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.factory.NetworkInterfaceFactoryException;

import java.net.URI;

/**
 * Static helpers only: this class cannot be instantiated.
 */
public final class MdxNetworkInterfaceUtil {

	/*
	 * Construction
	 */
	private MdxNetworkInterfaceUtil() {
		super();
	}

	/*
	 * MDX Resolution
	 */

	/**
	 * Use the <code>AbstractMdxResolver</code> class to resolve the
	 * PHYSICAL_AND_LINK_LAYER element defined upon the MDX document specified by the <code>URI</code>.
	 * 
	 * @param mdxURI
	 *            file location containing the MDX feature
	 * @param xPathPhysicalAndLinkLayer
	 *            instructions to the resolver for locating the PHYSICAL_AND_LINK_LAYER
	 *            element upon the MDX document.
	 * @return an instance of PhysicalAndLinkLayer
	 * @throws MdxResolutionException
	 *             upon any resolution exceptions
	 */
	public static PhysicalAndLinkLayer resolveMdxPhysicalAndLinkLayer(final URI mdxURI, final String xPathPhysicalAndLinkLayer)
			throws MdxResolutionException {

		if (null == mdxURI)
			throw new NullPointerException("MDX URI is null!");

		if (null == xPathPhysicalAndLinkLayer)
			throw new NullPointerException("XPath to MDX Physical and Link Layer is null!");

		// The resolver result is cast, so an XPath pointing at a different element type fails with
		// ClassCastException.
		PhysicalAndLinkLayer physicalAndLinkLayer = (PhysicalAndLinkLayer) AbstractMdxResolver.resolve(xPathPhysicalAndLinkLayer, mdxURI);

		return physicalAndLinkLayer;
	}



	/*
	 * NetworkInterface Creation
	 */

	/**
	 * Create a new instance of NetworkInterface from a resolved PHYSICAL_AND_LINK_LAYER element upon the MDX document specified by the <code>URI</code>.
	 * 
	 * @param mdxURI
	 *            file location containing the MDX feature
	 * @param xPathPhysicalAndLinkLayer
	 *            instructions to the resolver for locating the PHYSICAL_AND_LINK_LAYER
	 *            element upon the MDX document.
	 * @return an instance of NetworkInterface
	 * @throws MdxResolutionException
	 *             upon any resolution exceptions
	 * @throws NetworkInterfaceFactoryException
	 *             upon any creation exceptions
	 */
	public static NetworkInterface newNetworkInterface(final URI mdxURI, final String xPathPhysicalAndLinkLayer)
			throws MdxResolutionException, NetworkInterfaceFactoryException {

		if (null == mdxURI)
			throw new NullPointerException("MDX URI is null!");

		if (null == xPathPhysicalAndLinkLayer)
			throw new NullPointerException("XPath to MDX Physical and Link Layer is null!");
		
		PhysicalAndLinkLayer physicalAndLinkLayer = resolveMdxPhysicalAndLinkLayer(mdxURI, xPathPhysicalAndLinkLayer);
		NetworkInterface networkInterface = MdxNetworkInterfaceFactoryImpl.getInstance().newNetworkInterface(physicalAndLinkLayer);
		
		return networkInterface;
	}

	/**
	 * Create a new instance of NetworkInterface from a resolved PHYSICAL_AND_LINK_LAYER element upon the MDX document specified by the <code>URI</code>.
	 * 
	 * @param mdxURI
	 *            file location containing the MDX feature
	 * @param xPathPhysicalAndLinkLayer
	 *            instructions to the resolver for locating the PHYSICAL_AND_LINK_LAYER
	 *            element upon the MDX document.
	 * @param dataRate
	 *            override the MDX-specified data rate to this parameter value.
	 * @return an instance of NetworkInterface
	 * @throws MdxResolutionException
	 *             upon any resolution exceptions
	 * @throws NetworkInterfaceFactoryException
	 *             upon any creation exceptions
	 */
	public static NetworkInterface newNetworkInterface(final URI mdxURI, final String xPathPhysicalAndLinkLayer, final long dataRate)
			throws MdxResolutionException, NetworkInterfaceFactoryException {

		if (null == mdxURI)
			throw new NullPointerException("MDX URI is null!");

		if (null == xPathPhysicalAndLinkLayer)
			throw new NullPointerException("XPath to MDX Physical and Link Layer is null!");
		
		PhysicalAndLinkLayer physicalAndLinkLayer = resolveMdxPhysicalAndLinkLayer(mdxURI, xPathPhysicalAndLinkLayer);
		// The override is written into the resolved layer object before the factory reads it, so
		// the factory sees the caller's rate instead of the MDX one; it is still truncated to int
		// there.
		physicalAndLinkLayer.setDataRate(dataRate);
		NetworkInterface networkInterface = MdxNetworkInterfaceFactoryImpl.getInstance().newNetworkInterface(physicalAndLinkLayer);
		
		return networkInterface;
	}
	
	/*
	 * MDX XPath Utilities
	 * For Making Assumptions About XPaths
	 */
	public static boolean isMdxPllXPathByName(final String mdxXPath) {
		// The optional leading slash accepts both "/MDX/..." and "//MDX/...". Names allow only
		// uppercase letters, digits, '-' and '_'; an empty name still matches.
		return mdxXPath.matches("/?/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[\\[]NAME=['][A-Z0-9-_]*['][\\]]");
	}

	public static boolean isMdxPllXPathByID(final String mdxXPath) {
		// Unlike the name form, IDs may also contain lowercase letters.
		return mdxXPath.matches("/?/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[\\[]@ID=['][a-zA-Z0-9-_]*['][\\]]");
	}
	
	/**
	 * The whole string must match, so the name test must come first, followed by exactly " and "
	 * and then the address test.
	 */
	public static boolean isMdxPllXPathByNameAndAddress(final String mdxXPath) {
		return mdxXPath.matches("/?/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[\\[]NAME=['][A-Z0-9-_]*['] and PHYSICAL_ADDRESS=['][0-9]*['][\\]]");
	}
	public static boolean isMdxPllXPathByAddress(final String mdxXPath) {
		return mdxXPath.matches("/?/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[\\[]PHYSICAL_ADDRESS=['][0-9]*['][\\]]");
	}
	
	/**
	 * Returns null when the address marker or its closing quote is missing, or when the text is
	 * not a number. Integer.decode also accepts hex and octal, so '0x1F' gives 31 and '010' gives
	 * 8.
	 */
	public static Integer getMdxPllXPathPhysicalAddress(final String mdxXPath) {

		int idx, addrLen = "PHYSICAL_ADDRESS='".length();
		String addr;
		
		idx = mdxXPath.indexOf("PHYSICAL_ADDRESS='", 0);
		if (-1 == idx)
			return null;
		
		addr = mdxXPath.substring(idx + addrLen);

		// The index is taken from the text after the opening quote, so it also serves as the
		// length of the value.
		idx = addr.indexOf("'");
		if (-1 == idx)
			return null;
		
		try {
			addr = addr.substring(0, idx);
			return Integer.decode(addr);
		} catch (NumberFormatException e) {
			return null;
		}
	}
	
	public static String getMdxPllXPathName(final String mdxXPath) {

		int idx, nameLen = "NAME='".length();
		String name;
		
		idx = mdxXPath.indexOf("NAME='", 0);
		if (-1 == idx)
			return null;
		
		name = mdxXPath.substring(idx + nameLen);

		idx = name.indexOf("'");
		if (-1 == idx)
			return null;
		
		name = name.substring(0, idx);
			
		return name;
	}

}
