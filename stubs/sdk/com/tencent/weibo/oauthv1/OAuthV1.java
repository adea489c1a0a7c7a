/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.oauthv1.OAuthV1), which no registry serves: the app only
 * declares a field of this type and never uses it.
 */
package com.tencent.weibo.oauthv1;

public class OAuthV1 {
}
