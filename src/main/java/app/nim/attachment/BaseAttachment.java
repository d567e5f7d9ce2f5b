/*
 * Base for custom message attachments: a subclass fills its fields from a JSON data object and
 * exports them as one, and toJson wraps that object with the numeric type through
 * CustomAttachmentParser.packData. A null data object is never passed to parseData.
 */
package app.nim.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public abstract class BaseAttachment implements MsgAttachment
{
	public int type;

	public BaseAttachment(int type)
	{
		this.type = type;
	}

	public void fromJson(JSONObject data)
	{
		if (data != null)
		{
			parseData(data);
		}
	}

	/**
	 * 子类负责自身数据的解析与封装
	 */
	public abstract void parseData(JSONObject data);

	public abstract JSONObject packData();

	public int getType()
	{
		return this.type;
	}

	@Override
	public String toJson(boolean send)
	{
		return CustomAttachmentParser.packData(type, packData());
	}
}
