// Stand-in for the Facebook SDK's Graph response; the sign-in reads the answer's JSON object only.
package com.facebook;

public class GraphResponse {
}
