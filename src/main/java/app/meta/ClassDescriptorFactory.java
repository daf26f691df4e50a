/*
 * Contract for checking whether a class should be created for a package name and class name,
 * creating it from a source, and listing a package's contributed classes.
 */
package app.meta;

import app.descriptors.ClassDescriptor;

import app.names.ClassDescriptorSource;
import app.names.FqName;
import app.names.Name;

import java.util.Collection;

public interface ClassDescriptorFactory {
  boolean shouldCreateClass(FqName packageFqName, Name name);

  ClassDescriptor createClass(ClassDescriptorSource classDescriptorSource);

  Collection<ClassDescriptor> getAllContributedClassesIfPossible(FqName packageFqName);
}
