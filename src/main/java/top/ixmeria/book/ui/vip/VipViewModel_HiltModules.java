/*
 * Registers VipViewModel in Dagger's lazily class-keyed maps: KeyModule contributes a constant
 * true marker, and BindsModule maps the same key to the VipViewModel binding typed as ViewModel.
 */
package top.ixmeria.book.ui.vip;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VipViewModel_HiltModules {
  private VipViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(VipViewModel.class)
    public static boolean provide() {
      // Constant marker; the presence of the key is what counts.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(VipViewModel.class)
    public abstract ViewModel binds(VipViewModel vm);
  }
}
