package app.nim.chat.media;

import com.alneto.app.nim.chat.RViewHolder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Refreshes a view holder for one message.
 */
public interface MessageUpdater
{
	/**
	 * @param holder   binder对应的ViewHolder
	 * @param imMessage binder对应的数据源
	 */
	void bind(RViewHolder holder, IMMessage imMessage);
}
