/*
 * Adapts Uri models to a loader of GlideUrl models. handles accepts a Uri only when its scheme is
 * http or https. buildLoadData turns the Uri's string form into a GlideUrl and passes it, with the
 * same width, height and options, to the delegate that the nested Factory builds from the
 * MultiModelLoaderFactory.
 */
package app.loader;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.load.Options;

public class Condition implements ModelLoader<Uri, InputStream> {

  private static final Set<String> SUPPORTED_SCHEMES = Collections
      .unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));

  private final ModelLoader<GlideUrl, InputStream> delegate;

  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri uri, int w, int h, @NonNull Options o) {
    GlideUrl url = new GlideUrl(uri.toString());
    return this.delegate.buildLoadData(url, w, h, o);
  }

  @Override
  public boolean handles(@NonNull Uri uri) {
    // Matching is case-sensitive, so a scheme of HTTP is refused; a Uri without a scheme gives
    // null, which this set never contains, so it is refused too.
    return SUPPORTED_SCHEMES.contains(uri.getScheme());
  }

  public Condition(ModelLoader<GlideUrl, InputStream> delegate) {
    this.delegate = delegate;
  }

  /**
   * The default factory for {@link
   * Condition}s.
   */
  public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

    @NonNull
    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new Condition(multiFactory.build(GlideUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {
    }
  }

}
