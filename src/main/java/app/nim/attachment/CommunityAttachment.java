/*
 * Custom attachment of type TYPE_COMMUNITY that carries four community strings. packData writes
 * them under fixed keys and parseData reads the same keys back, so the two must agree for a
 * message to round-trip. The setters return this, so an attachment can be built in one chained
 * expression.
 */
package app.nim.attachment;

import com.alibaba.fastjson.JSONObject;

public class CommunityAttachment extends BaseAttachment
{

	/**
	 * These key names are the JSON wire format shared by packData and parseData; renaming one
	 * stops messages packed under the old name from being read back.
	 */
	private static final String KEY_COMMUNITY_ID = "community_id";
	private static final String KEY_COMMUNITY_NAME = "community_name";
	private static final String KEY_COMMUNITY_DESC = "community_desc";
	private static final String KEY_COMMUNITY_COVER = "community_cover";

	private String community_id;
	private String community_name;
	private String community_desc;
	private String community_cover;

	public CommunityAttachment()
	{
		super(AttachmentTypes.TYPE_COMMUNITY);
	}

	public String getCommunity_cover()
	{
		return community_cover;
	}

	public String getCommunity_desc()
	{
		return community_desc;
	}

	public String getCommunity_id()
	{
		return community_id;
	}

	public String getCommunity_name()
	{
		return community_name;
	}

	@Override
	public JSONObject packData()
	{
		JSONObject data = new JSONObject();
		data.put(KEY_COMMUNITY_ID, community_id);
		data.put(KEY_COMMUNITY_NAME, community_name);
		data.put(KEY_COMMUNITY_DESC, community_desc);
		data.put(KEY_COMMUNITY_COVER, community_cover);
		return data;
	}

	@Override
	public void parseData(JSONObject data)
	{
		// A missing key leaves that field null, since fastjson's getString returns null for an
		// absent key.
		community_id = data.getString(KEY_COMMUNITY_ID);
		community_name = data.getString(KEY_COMMUNITY_NAME);
		community_desc = data.getString(KEY_COMMUNITY_DESC);
		community_cover = data.getString(KEY_COMMUNITY_COVER);
	}

	public CommunityAttachment setCommunity_cover(String community_cover)
	{
		this.community_cover = community_cover;
		return this;
	}

	public CommunityAttachment setCommunity_desc(String community_desc)
	{
		this.community_desc = community_desc;
		return this;
	}

	public CommunityAttachment setCommunity_id(String community_id)
	{
		this.community_id = community_id;
		return this;
	}

	public CommunityAttachment setCommunity_name(String community_name)
	{
		this.community_name = community_name;
		return this;
	}
}
