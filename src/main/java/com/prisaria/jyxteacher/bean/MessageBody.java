/*
 * Empty abstract supertype that message bodies such as FileMessageBody extend.
 */
package com.prisaria.jyxteacher.bean;

public abstract class MessageBody {
}
