package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush client's TagAliasCallback (the client is not served by any registry): the
 * answer to JPushInterface.setAliasAndTags, called on the main thread; code 0 means success.
 */
public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
