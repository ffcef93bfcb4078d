/*
 * Parsed by HomBiz.getDepartmentDetail from its answer's data; questionList holds one page.
 */
package com.android.jsbcmasterapp.model;

import java.util.List;

/** A department's counts, score and a page of its questions. */
public class DepartmentDetailBean {
    public int received;
    public int handling;
    public int handled;
    public float score;
    public List<NewsListBean> questionList;
}
