/*
 * Turns attachment JSON of the form {type, data} into an attachment object, and builds that same
 * form when sending. The type picks the subclass, and the data object is handed to its fromJson.
 */
package app.nim.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachmentParser implements MsgAttachmentParser
{
	private static final String KEY_TYPE = "type";
	private static final String KEY_DATA = "data";


	// 重写此方法进行自定义消息体的解析
	@Override
	public MsgAttachment parse(String json)
	{
		BaseAttachment attachment = null;
		try
		{
			JSONObject object = JSON.parseObject(json);
			// A missing type key makes the Integer unboxing throw; the catch then returns null.
			int type = object.getInteger(KEY_TYPE);
			JSONObject data = object.getJSONObject(KEY_DATA);

			switch (type)
			{
				case AttachmentTypes.TYPE_COMMUNITY:
					attachment = new CommunityAttachment();
					break;
				// Unknown types fall back to JsonAttachment, which keeps the raw data object.
				default:
					attachment = new JsonAttachment();
					break;
			}
			attachment.fromJson(data);
		} catch (Exception e)
		{

		}
		return attachment;
	}

	public static String packData(int type, JSONObject data)
	{
		JSONObject object = new JSONObject();
		object.put(KEY_TYPE, type);
		if (data != null)
		{
			object.put(KEY_DATA, data);
		}
		return object.toJSONString();
	}
}
