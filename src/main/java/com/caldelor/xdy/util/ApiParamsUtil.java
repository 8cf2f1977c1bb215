package com.caldelor.xdy.util;

import android.content.Context;

import com.caldelor.sdk.utils.BaseParamsMapUtil;
import com.caldelor.xdy.XdyApp;
import com.caldelor.xdy.domain.OtherLogin;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Api参数工具类
 * 
 */
public class ApiParamsUtil extends BaseParamsMapUtil {

	/**
	 * 获取笑话详细内容
	 * 
	 * @param context
	 * @param nId
	 * @param ver
	 */
	public static Map<String, String> getJokeParams(Context context, int nId,
			String ver) {
		// The id is sent as its decimal text. A null ver becomes an empty string, so the ver key
		// is always present.
		Map<String, String> map = getParamsMap(context);
		map.put("interfaceName", "getJoke");
		map.put("id", nId + "");
		map.put("ver", ver == null ? "" : ver);
		return map;
	}

	/**
	 * 获取笑话列表信息的参数
	 * 
	 * @param context
	 * @param page
	 * @param pageSize
	 * @param interfaceName
	 * @param ver
	 */
	public static Map<String, String> getListParams(Context context, int page,
			int pageSize, String interfaceName, String ver) {
		Map<String, String> map = getParamsMap(context);
		map.put("page", String.valueOf(page));
		map.put("count", String.valueOf(pageSize));
		map.put("interfaceName", interfaceName);
		map.put("ver", ver == null ? "" : ver);
		return map;
	}

	/**
	 * 第三方登录
	 * 
	 * @param context
	 * @param otherLogin
	 * @param ver
	 */
	public static Map<String, String> getOtherLoginParams(Context context,
			OtherLogin otherLogin, String ver) {
		// otherLogin must not be null. Its getter values are sent as returned, with no
		// null-to-empty handling like ver gets.
		Map<String, String> map = getParamsMap(context);
		map.put("interfaceName", "getOtherLogin");
		// put replaces any same-named entry that getParamsMap already supplied.
		map.put("typeName", otherLogin.getTypeName());
		map.put("mToke", otherLogin.getmToken());
		map.put("nickName", otherLogin.getNickName());
		map.put("iconUrl", otherLogin.getIconUrl());
		map.put("address", otherLogin.getAddress());
		map.put("ver", ver == null ? "" : ver);
		return map;
	}

	/**
	 * 提交回复
	 * 
	 * @param context
	 * @param mToken
	 * @param id
	 * @param content
	 */
	public static Map<String, String> submitReplyParams(Context context,
			String mToken, int id, String content) {
		// Two tokens go out here: the app-wide XdyApp.token as mToke, and the mToken argument as
		// uToke.
		Map<String, String> map = getParamsMap(context);
		map.put("interfaceName", "submitReply");
		map.put("content", content);
		map.put("id", String.valueOf(id));
		// This value is read at call time, so it depends on XdyApp.token already being set.
		map.put("mToke", XdyApp.token);
		map.put("uToke", mToken);
		return map;
	}

	/**
	 * 收藏笑话
	 * 
	 * @param context
	 * @param id
	 * @param ver
	 */
	public static Map<String, String> submitFavouriteParams(Context context,
			int id, String ver) {
		Map<String, String> map = getParamsMap(context);
		map.put("interfaceName", "submitFavouriteJoke");
		map.put("mToke", XdyApp.token);
		map.put("id", String.valueOf(id));
		map.put("ver", ver == null ? "" : ver);
		return map;
	}

	/**
	 * 根据Id获取分页列表信息的参数
	 * 
	 * @param context
	 * @param postId
	 * @param page
	 * @param pageSize
	 * @param interfaceName
	 * @param ver
	 */
	public static Map<String, String> getIdPagedParams(Context context,
			int postId, int page, int pageSize, String interfaceName, String ver) {
		Map<String, String> map = getParamsMap(context);
		map.put("interfaceName", interfaceName);
		map.put("id", String.valueOf(postId));
		map.put("page", String.valueOf(page));
		map.put("count", String.valueOf(pageSize));
		map.put("ver", ver == null ? "" : ver);
		return map;
	}

	/**
	 * 根据ID提交评论
	 * 
	 * @param context
	 * @param id
	 * @param content
	 * @param ver
	 */
	public static Map<String, String> submitCommentParams(Context context,
			int id, String content, String ver) {
		Map<String, String> map = getParamsMap(context);
		map.put("interfaceName", "submitComment");
		map.put("id", String.valueOf(id));
		map.put("content", content);
		map.put("mToke", XdyApp.token);
		map.put("ver", ver == null ? "" : ver);
		return map;
	}

	/**
	 * 获取分页列表信息的参数
	 * 
	 * @param context
	 * @param page
	 * @param pageSize
	 * @param interfaceName
	 * @param ver
	 */
	public static Map<String, String> getPagedParams(Context context,
			int page, int pageSize, String interfaceName, String ver) {
		// Builds the same keys and values as getListParams.
		Map<String, String> map = getParamsMap(context);
		map.put("page", String.valueOf(page));
		map.put("count", String.valueOf(pageSize));
		map.put("interfaceName", interfaceName);
		map.put("ver", ver == null ? "" : ver);
		return map;
	}

	/**
	 * 根据ID提交热笑话
	 * 
	 * @param context
	 * @param id
	 */
	public static Map<String, String> submitHotJokesParams(Context context,
			int id) {
		// Unlike most builders here, this one adds no ver key.
		Map<String, String> map = getParamsMap(context);
		map.put("interfaceName", "submitHotJokes");
		map.put("id", String.valueOf(id));
		map.put("mToke", XdyApp.token);
		return map;
	}

	/**
	 * 根据ID提交冷笑话
	 * 
	 * @param context
	 * @param id
	 */
	public static Map<String, String> submitLowJokesParams(Context context,
			int id) {
		// Adds no ver key.
		Map<String, String> map = getParamsMap(context);
		map.put("interfaceName", "submitLowJokes");
		map.put("id", String.valueOf(id));
		map.put("mToke", XdyApp.token);
		return map;
	}

	/**
	 * 提交名称和内容的参数
	 * 
	 * @param context
	 * @param name
	 * @param content
	 * @param interfaceName
	 * @param ver
	 */
	public static Map<String, String> submitNameContentParams(Context context,
			String name, String content, String interfaceName, String ver) {
		// Starts from an empty map, so none of the getParamsMap base entries are sent. The context
		// argument is not read.
		Map<String, String> map = new HashMap<String, String>();
		map.put("interfaceName", interfaceName);
		map.put("name", name);
		map.put("content", content);
		map.put("ver", ver == null ? "" : ver);
		return map;
	}

	/**
	 * 获取用户分页列表信息的参数
	 * 
	 * @param context
	 * @param token
	 * @param page
	 * @param size
	 * @param interfaceName
	 * @param ver
	 */
	public static Map<String, String> getUserPagedParams(Context context,
			String token, int page, int size, String interfaceName, String ver) {
		// Starts from an empty map, so the base entries are absent. mToke here comes from the
		// token argument, not from XdyApp.token.
		Map<String, String> map = new HashMap<String, String>();
		map.put("interfaceName", interfaceName);
		map.put("mToke", token);
		map.put("page", String.valueOf(page));
		map.put("count", String.valueOf(size));
		map.put("ver", ver == null ? "" : ver);
		return map;
	}

	/**
	 * 获取广告
	 * 
	 * @param context
	 * @param ver
	 */
	public static Map<String, String> getJokeAdParams(Context context,
			String ver) {
		Map<String, String> map = getParamsMap(context);
		map.put("interfaceName", "getJokeAD");
		map.put("ver", ver == null ? "" : ver);
		return map;
	}
}
