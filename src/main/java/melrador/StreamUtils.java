package melrador;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils
{
  /**
   * Copies all bytes, then closes both streams, also when the copy fails. Errors are only logged,
   * so callers cannot tell that a copy failed.
   */
  public static void copy(InputStream input, OutputStream output)
  {
    try (InputStream in = input; OutputStream out = output) {
      byte[] buffer = new byte[1024];
      for (int read=0; (read = input.read(buffer)) != -1;) {
        output.write(buffer, 0, read);
      }
      output.flush();
    } catch (FileNotFoundException ex) {
      Log.e("FileUtils", ex.getMessage());
    } catch (Exception e) {
      Log.e("FileUtils", e.getMessage());
    }
  }
}
