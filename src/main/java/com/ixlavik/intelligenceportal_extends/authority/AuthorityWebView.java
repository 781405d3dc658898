package com.ixlavik.intelligenceportal_extends.authority;

import com.ixlavik.intelligenceportal.BaseActivity;

/** A portal screen that BaseActivity tells apart from the others (isNotAuthorityActivity). */
public class AuthorityWebView extends BaseActivity {
}
