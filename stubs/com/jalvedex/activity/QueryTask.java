// Stand-in for the social SDK's query task: sends a PPYSocialQuery to the social server like any request; its answer is dispatched.
package com.jalvedex.activity;

import com.jalvedex.social.PPYSocialQuery;

public final class QueryTask extends NetworkTask {
    public QueryTask(PPYSocialQuery query) {
        super(JsonUtil.createURL(query.toPath()), false);
        setDispatchable(true);
    }
}
