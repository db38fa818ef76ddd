// Stands in for the Getui push SDK's GTNotificationMessage (com.igexin.sdk.message): a notification handed to the app's
// GTIntentService. The app reads none of its members.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
