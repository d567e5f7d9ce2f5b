/*
 * Fallback attachment that stores the received data object as a JSON string and parses it back
 * when packing. It is constructed with type 0, and content that fails to parse packs as a bare
 * type entry.
 */
package app.nim.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JsonAttachment extends BaseAttachment
{
	private String content;

	public JsonAttachment()
	{
		super(0);
	}

	public String getContent()
	{
		return content;
	}

	@Override
	public JSONObject packData()
	{
		JSONObject data = null;
		try
		{
			data = JSON.parseObject(content);
		} catch (Exception e)
		{

		}
		return data;
	}

	@Override
	public void parseData(JSONObject data)
	{
		content = data.toJSONString();
	}
}
