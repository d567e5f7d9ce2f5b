/*
 * Reports a member's role switch as a property change event, carrying the member with its previous
 * and new role.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.NERoomRole

internal class RoleChange(
    override val source: RoomMemberImpl,
    override val oldValue: NERoomRole,
    override val newValue: NERoomRole
) : MemberPropertyChangeEvent()
