/*
 * An activity with no behaviour of its own beyond BaseActivity.
 */
package com.mobile.traffic.ui.news;

import com.mobile.traffic.ui.BaseActivity;

public class NewsHtml5Activity extends BaseActivity {
}
