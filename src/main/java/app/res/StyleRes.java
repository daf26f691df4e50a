/*
 * Copies four style resource ids from R.style into mutable public static int fields at class
 * initialization; the constructor does nothing.
 */
package app.res;

import com.callalin.platform.ui.R;

public abstract class StyleRes {
  public static int GridQuestionActivityTheme = R.style.GridQuestionActivityTheme;

  public static int QuestionDialogAnimation = R.style.QuestionDialogAnimation;

  public static int SeekbarStyle = R.style.SeekbarStyle;

  public static int ToyDialogThemeFullScreen = R.style.ToyDialogThemeFullScreen;

  public StyleRes() {
  }
}
