package cn.renletro.flutter.im.fim;

import androidx.lifecycle.ViewModel;

/**
 * Owner of the app-wide ViewModels: every caller gets the same instance of a model class.
 */
public interface AppStoreOwner {
  <T extends ViewModel> T fetchAppViewModel(Class<T> modelClass);
}
