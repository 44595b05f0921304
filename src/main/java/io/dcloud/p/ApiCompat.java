/*
 * Static one-line helpers that build a framework or NIO object or register a broadcast receiver,
 * passing each argument straight through and returning the result unchanged.
 */
package io.dcloud.p;

import android.app.NotificationChannelGroup;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.LocaleList;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;
import java.nio.file.NoSuchFileException;
import java.util.Locale;

public final class ApiCompat {
   public static void noOp() {
   }

   public static void noOp1() {
   }

   public static void noOp2() {
   }

   public static void noOp3() {
   }

   public static void noOp4() {
   }

   public static void noOp5() {
   }

   public static NotificationChannelGroup createNotificationChannelGroup(String id, CharSequence name) {
      return new NotificationChannelGroup(id, name);
   }

   /**
    * Forwards to the overload whose flags, such as Context.RECEIVER_NOT_EXPORTED, decide whether
    * other apps may send to the receiver. The return value is the current sticky intent matching
    * filter, or null.
    */
   public static Intent registerReceiver(AppCompatActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
      return activity.registerReceiver(receiver, filter, flags);
   }

   public static Intent registerReceiver(
      AppCompatActivity activity, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags
   ) {
      // Same as the four-argument form, but it also takes a permission that senders must hold and
      // a Handler whose thread runs onReceive.
      return activity.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
   }

   public static ExifInterface createExifInterface(InputStream stream) throws IOException {
      // Exif data is read from the stream's current position, and any IOException from that read
      // reaches the caller.
      return new ExifInterface(stream);
   }

   public static LocaleList createLocaleList(Locale[] locales) {
      return new LocaleList(locales);
   }

   public static FileSystemException createFileSystemException(String file) {
      return new FileSystemException(file);
   }

   public static FileSystemLoopException createFileSystemLoopException(String file) {
      return new FileSystemLoopException(file);
   }

   public static FileSystemException createFileSystemException(String file, String other, String reason) {
      // The exception stores file, other and reason as given; other and reason may be null.
      return new FileSystemException(file, other, reason);
   }

   public static NoSuchFileException createNoSuchFileException(String file, String other, String reason) {
      return new NoSuchFileException(file, other, reason);
   }
}
