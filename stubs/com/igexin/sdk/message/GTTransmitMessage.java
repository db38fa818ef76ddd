// Stands in for the Getui push SDK's GTTransmitMessage (com.igexin.sdk.message): a pass-through message handed to the app's
// GTIntentService. The app reads none of its members.
package com.igexin.sdk.message;

public class GTTransmitMessage {
}
