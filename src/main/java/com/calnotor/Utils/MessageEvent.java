package com.calnotor.Utils;

/** EventBus event posted when a booking push arrives; the booking lists reload on it. */
public class MessageEvent {
}
