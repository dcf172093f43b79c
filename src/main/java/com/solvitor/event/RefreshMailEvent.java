package com.solvitor.event;

// 刷新邮件
public class RefreshMailEvent {

}
