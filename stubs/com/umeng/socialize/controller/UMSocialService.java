/*
 * Stand-in for Umeng's social share service (outside code, not served): the app only holds it.
 */
package com.umeng.socialize.controller;

public class UMSocialService {
}
