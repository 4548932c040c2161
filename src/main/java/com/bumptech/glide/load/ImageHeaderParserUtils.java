/*
 * Asks a list of ImageHeaderParser instances, in list order, for an image's orientation or its
 * ImageType, reading from a file descriptor, an InputStream or a ByteBuffer. Each public method
 * wraps its source in a small callback that runs one parser. runIntParsers or runTypeParsers then
 * loops over the parsers and stops at the first answer that is not the unknown value. Between
 * parsers the source is brought back to its start, either by rewinding the descriptor or by reset
 * on a marked stream, so every parser reads from the beginning.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {
   /**
    * Each parser gets its own stream, opened on the descriptor that rewindAndGet has just rewound,
    * so no read position carries over from an earlier parser.
    */
   public static int getOrientationFromDescriptor(
      final List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool
   ) throws IOException {
      return runIntParsers(
         parsers,
         new IntParseCallback() {
            @Override
            public int parse(ImageHeaderParser parser) throws IOException {
               // Stays null until the stream is built, so the finally block closes only a stream
               // that was opened; if construction throws, only the rewind runs.
               InputStream is = null;

               int orientation;
               try {
                  is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                  orientation = parser.getOrientation(is, byteArrayPool);
               } finally {
                  if (is != null) {
                     try {
                        // A failure while closing is swallowed so it cannot replace the parser's
                        // result or the exception the parser threw.
                        is.close();
                     } catch (IOException ignored) {
                     }
                  }

                  // Rewinding after every parser leaves the descriptor at its start for the next
                  // parser, and for the caller once the loop ends.
                  rewinder.rewindAndGet();
               }

               return orientation;
            }
         }
      );
   }

   public static int getOrientationFromStream(
      final List<ImageHeaderParser> parsers, InputStream originalStream, final ArrayPool byteArrayPool
   ) throws IOException {
      // A null stream returns the unknown orientation without consulting any parser.
      if (originalStream == null) {
         return ImageHeaderParser.UNKNOWN_ORIENTATION;
      } else {
         InputStream inputStream = originalStream;
         // The parsers rely on mark and reset, so a stream without mark support is wrapped in a
         // RecyclableBufferedInputStream first.
         if (!originalStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(originalStream, byteArrayPool);
         }

         // This is the stream that gets marked below, with a read limit of 5242880 bytes (5 × 1024
         // × 1024); under the InputStream contract, reset can fail once a parser reads past that
         // many bytes.
         final InputStream markedStream = inputStream;
         // Mark so each parser can rewind to the start of the stream
         inputStream.mark(5242880);
         return runIntParsers(parsers, new IntParseCallback() {
            @Override
            public int parse(ImageHeaderParser parser) throws IOException {
               try {
                  return parser.getOrientation(markedStream, byteArrayPool);
               } finally {
                  // Reset runs in finally, so a parser that throws still leaves the stream at the
                  // mark; the exception propagates and later parsers are not tried.
                  markedStream.reset();
               }
            }
         });
      }
   }

   /**
    * Returns the first value that differs from UNKNOWN_ORIENTATION, and later parsers are never
    * called. For example, with parsers A and B, if A yields UNKNOWN_ORIENTATION and B yields 6,
    * the result is 6; an empty list yields UNKNOWN_ORIENTATION.
    */
   private static int runIntParsers(List<ImageHeaderParser> parsers, ImageHeaderParserUtils.IntParseCallback callback) throws IOException {
      int size = parsers.size();

      for (int i = 0; i < size; i++) {
         int val = callback.parse(parsers.get(i));
         if (val != ImageHeaderParser.UNKNOWN_ORIENTATION) {
            return val;
         }
      }

      return ImageHeaderParser.UNKNOWN_ORIENTATION;
   }

   /**
    * Mirrors getOrientationFromDescriptor but asks each parser for getType, which takes no array
    * pool.
    */
   public static ImageType getImageTypeFromDescriptor(
      final List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool
   ) throws IOException {
      return runTypeParsers(
         parsers,
         new ImageHeaderParserUtils.TypeParseCallback() {
            @Override
            public ImageType parseType(ImageHeaderParser parser) throws IOException {
               InputStream is = null;

               ImageType type;
               try {
                  is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                  type = parser.getType(is);
               } finally {
                  if (is != null) {
                     try {
                        is.close();
                     } catch (IOException ignored) {
                     }
                  }

                  rewinder.rewindAndGet();
               }

               return type;
            }
         }
      );
   }

   public static ImageType getImageTypeFromStream(
      final List<ImageHeaderParser> parsers, InputStream originalStream, final ArrayPool byteArrayPool
   ) throws IOException {
      if (originalStream == null) {
         return ImageType.UNKNOWN;
      } else {
         InputStream inputStream;
         // As in the orientation path, a stream without mark support gets a
         // RecyclableBufferedInputStream wrapper so mark and reset work.
         if (!originalStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(originalStream, byteArrayPool);
         } else {
            inputStream = originalStream;
         }

         final InputStream markedStream = inputStream;
         // Mark so each parser can rewind to the start of the stream
         inputStream.mark(5242880);
         return runTypeParsers(parsers, new ImageHeaderParserUtils.TypeParseCallback() {
            @Override
            public ImageType parseType(ImageHeaderParser parser) throws IOException {
               try {
                  return parser.getType(markedStream);
               } finally {
                  markedStream.reset();
               }
            }
         });
      }
   }

   /**
    * Every parser is given the same buffer object; a null buffer returns UNKNOWN without calling
    * any parser.
    */
   public static ImageType getImageTypeFromBuffer(List<ImageHeaderParser> parsers, final ByteBuffer buffer) throws IOException {
      if (buffer == null) {
         return ImageType.UNKNOWN;
      } else {
         return runTypeParsers(parsers, new ImageHeaderParserUtils.TypeParseCallback() {
            @Override
            public ImageType parseType(ImageHeaderParser parser) throws IOException {
               return parser.getType(buffer);
            }
         });
      }
   }

   /**
    * Uses the same first-answer-wins loop as runIntParsers, with ImageType.UNKNOWN meaning keep
    * looking; an exception from any parser ends the loop and propagates.
    */
   private static ImageType runTypeParsers(List<ImageHeaderParser> parsers, ImageHeaderParserUtils.TypeParseCallback callback) throws IOException {
      int size = parsers.size();

      for (int i = 0; i < size; i++) {
         ImageType parsed = callback.parseType(parsers.get(i));
         if (parsed != ImageType.UNKNOWN) {
            return parsed;
         }
      }

      return ImageType.UNKNOWN;
   }

   /**
    * The two callback types let one loop serve the descriptor, stream and buffer sources, while
    * each implementation decides how a single parser reads its source.
    */
   private interface IntParseCallback {
      int parse(ImageHeaderParser parser) throws IOException;
   }

   private interface TypeParseCallback {
      ImageType parseType(ImageHeaderParser parser) throws IOException;
   }
}
