/*
 * Hilt assisted factory that creates ChooseLiveCourseViewModel, handing it a LiveClassRepository
 * from the injected provider.
 */
package com.mitalia.classx.course.vm;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import app.course.provider.LiveClassRepository;

import javax.inject.Inject;

import javax.inject.Provider;

public final class ChooseLiveCourseViewModel_AssistedFactory implements ViewModelAssistedFactory<ChooseLiveCourseViewModel> {
  private final Provider<LiveClassRepository> provider;

  @Inject
  public ChooseLiveCourseViewModel_AssistedFactory(Provider<LiveClassRepository> provider) {
    this.provider = provider;
  }

  @NonNull
  @Override
  public ChooseLiveCourseViewModel create(@NonNull SavedStateHandle arg0) {
    // The repository is taken from the provider on each create call, not when the factory is
    // injected.
    return new ChooseLiveCourseViewModel(provider.get());
  }
}
