// Stand-in for the vendor's push SDK, which no registry serves: the clicked notification handed
// to OpenClientPushMessageReceiver. The app reads nothing from it.
package com.vivo.push.model;

public class UPSNotificationMessage {
}
