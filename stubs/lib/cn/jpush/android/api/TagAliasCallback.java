package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush push SDK's callback type (the SDK needs its own servers and native
 * libraries, so it is not used here). Answered once the tags or alias of a device are set.
 */
public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
