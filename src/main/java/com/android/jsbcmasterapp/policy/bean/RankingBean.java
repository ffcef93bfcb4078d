/*
 * Plain data; RankingListAdapter shows handled over received and shows score as stars.
 */
package com.android.jsbcmasterapp.policy.bean;

/** A department's place in the ranking. */
public class RankingBean {
    public String globalId;
    public String name;
    public float score;
    public int received;
    public int handled;
}
