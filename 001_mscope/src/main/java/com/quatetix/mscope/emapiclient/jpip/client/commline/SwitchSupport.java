package com.quatetix.mscope.emapiclient.jpip.client.commline;

import com.quatetix.mscope.emapiclient.jpip.JPIPNetworkTarget;

import java.util.Map;

/**
 * This class prepares a commline for a channel or stateless switch
 * 
 *
 */
class SwitchSupport
{
	// --- class methods ---
	/**
	 * Performs a channel or stateless switch on the prepared commline
	 * 
	 * @param prevCommLine
	 *            the commline which should switch
	 * @param headers
	 *            JPIP headers which were parsed in JPIPCommLine
	 */
	public static void switchCommLine(
		JPIPCommLineSwitchable prevCommLine, Map<String, String> headers)
	{
		// Fields the header does not name keep the values of the requested target.
		JPIPNetworkTarget newTarget =
			prevCommLine.getRequestedTarget().copy();

		AbstractCommLine newCommLine = null;

		if (headers.containsKey("JPIP-cnew"))
		{
			// Without a "cid=" part the new channel commline gets an empty channel ID.
			String channelID = "";
			// The value is a comma list of key=value parts. For example,
			// "cid=7,port=8080,path=img" gives channel 7, port 8080 and path "/img". Unknown keys
			// are ignored, and a repeated key overrides the earlier one.
			String[] headerParts = headers.get("JPIP-cnew").split(",");
			for (String headerPart : headerParts)
			{
				if (headerPart.startsWith("cid="))
				{
					channelID = headerPart.substring(4);
				}
				else if (headerPart.startsWith("host="))
				{
					newTarget.setServer(headerPart.substring(5));
				}
				else if (headerPart.startsWith("transport="))
				{
					newTarget.setProtocol(headerPart.substring(10));
				}
				else if (headerPart.startsWith("port="))
				{
					// A non-numeric port throws NumberFormatException out of this method.
					newTarget.setPort(Integer.valueOf(headerPart
						.substring(5)));
				}
				else if (headerPart.startsWith("path="))
				{
					newTarget.setPath("/" + headerPart.substring(5));
				}
			}

			newCommLine =
				prevCommLine.getNewChannelCommLine(newTarget, channelID);
		}
		else
		{
			newCommLine =
				prevCommLine.getNewStatelessCommLine(newTarget);
		}

		// When no new commline is returned, the universal commline keeps its current one.
		if (newCommLine != null)
		{
			prevCommLine.getUniversalCommLine().setCommLine(newCommLine);
		}
	}
}
