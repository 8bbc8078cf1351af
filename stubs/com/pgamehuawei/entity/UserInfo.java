// A plain stand-in for the channel SDK (sign-in and billing): the signed-in user, a local one.
package com.pgamehuawei.entity;

public class UserInfo {
}
