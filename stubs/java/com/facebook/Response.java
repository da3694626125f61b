// Stand-in for the Facebook SDK 3.x Response: a Graph API answer.
package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Has no getError, unlike the SDK's Response.
 */
public class Response {
	private final GraphObject graphObject;

	Response(GraphObject graphObject) {
		this.graphObject = graphObject;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}
}
