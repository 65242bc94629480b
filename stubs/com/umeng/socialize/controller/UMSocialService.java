package com.umeng.socialize.controller;

/**
 * Stand-in for Umeng's social share service (outside code, not served): the app only holds it.
 */
public class UMSocialService {
}
