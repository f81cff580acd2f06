/*
 * The data field is the follow link itself, as a bare string.
 */
package com.norrilio.core.api.rsp;

import com.norrilio.core.api.BaseRsp;

/**
 * 微信关注链接
 */
public class GetFollowUrlRsp extends BaseRsp {

	public String data;
}
