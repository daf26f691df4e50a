/*
 * Exposes one FqName, created once when the class loads and shared by every caller through a
 * static getter.
 */
package app.meta;

import app.names.FqName;

public abstract class BuiltInAnnotations {
  private static final FqName PLATFORM_DEPENDENT_ANNOTATION_FQ_NAME = new FqName("kotlin.internal.PlatformDependent");

  public static final FqName getPLATFORM_DEPENDENT_ANNOTATION_FQ_NAME() {
    return PLATFORM_DEPENDENT_ANNOTATION_FQ_NAME;
  }
}
