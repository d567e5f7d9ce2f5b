/*
 * Shared type codes for custom attachments; CustomAttachmentParser maps TYPE_COMMUNITY to
 * CommunityAttachment.
 */
package app.nim.attachment;

public interface AttachmentTypes
{
	int TYPE_COMMUNITY = 1;
}
