/*
 * Carries one CashOutJson under the JSON key "result", next to a public string constant.
 */
package com.synodex.klink.rest.jsonObjects;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CashOutResult{

    public static final String D = "UxVBSAOWglxijWtvzdUW02ptaU3xbD8jGLLlxEojm5xnNRhxjqjMH1qZnp";

    @JsonProperty
    public CashOutJson result;

}
