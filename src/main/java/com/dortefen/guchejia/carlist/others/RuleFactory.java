/*
 * Picks TypeFilterRule only for the exact type "leixing"; any other type, null included, gets
 * NormalFilterRule.
 */
package com.dortefen.guchejia.carlist.others;

public class RuleFactory {

    public FilterRule create(String type) {
        if ("leixing".equals(type)) {
            return new TypeFilterRule();
        }
        return new NormalFilterRule();
    }
}
