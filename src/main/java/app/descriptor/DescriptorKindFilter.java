/*
 * Filters report a bit mask of descriptor kinds they exclude completely; two singleton variants
 * cover excluding nothing and excluding everything but functions and variables.
 */
package app.descriptor;

/** Exclusion rule that reports which descriptor kinds are fully excluded. */
public abstract class DescriptorKindFilter {
   public abstract int getFullyExcludedDescriptorKinds();

   @Override
   public String toString() {
      // Prints just the simple class name, for example ExcludeNothing.
      return this.getClass().getSimpleName();
   }

   public static final class ExcludeNothing extends DescriptorKindFilter {
      public static final ExcludeNothing INSTANCE = new ExcludeNothing();

      @Override
      public int getFullyExcludedDescriptorKinds() {
         // A zero mask means no kind is excluded.
         return 0;
      }

      private ExcludeNothing() {
         super();
      }
   }

   public static final class ExcludeNonClassifiers extends DescriptorKindFilter {
      public static final ExcludeNonClassifiers INSTANCE = new ExcludeNonClassifiers();
      private static final int excludedKinds;

      static {
         // every kind except functions and variables
         DescriptorKind.Companion companion = DescriptorKind.Companion;
         int allKindsMask = companion.getALL_KINDS_MASK();
         int functionsMask = companion.getFUNCTIONS_MASK();
         // For example, with all kinds 0b1111, functions 0b0001 and variables 0b0010, the result
         // is ~0b0011 & 0b1111 = 0b1100.
         excludedKinds = ~(companion.getVARIABLES_MASK() | functionsMask) & allKindsMask;
      }

      @Override
      public int getFullyExcludedDescriptorKinds() {
         return excludedKinds;
      }

      private ExcludeNonClassifiers() {
         super();
      }
   }
}
