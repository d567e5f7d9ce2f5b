/*
 * Common supertype for service interfaces, such as NERoomService.
 */
package com.netease.yunxin.kit.roomkit.api.service

interface NEBaseService
