package com.galredor.app.util;

import com.galredor.app.ApplicationClass;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
* DO NOT EDIT, AUTO-GENERATED FILE.
*/
public final class MultimediaParser$$InjectAdapter extends Binding<MultimediaParser> implements Provider<MultimediaParser>, MembersInjector<MultimediaParser> {
	private Binding<ApplicationClass> applicationClass;
	private Binding<NetworkHelper> networkHelper;

	public MultimediaParser$$InjectAdapter() {
		super("com.galredor.app.util.MultimediaParser", "members/com.galredor.app.util.MultimediaParser", false, MultimediaParser.class);
	}
	
	@Override
	public void attach(Linker linker) {
		applicationClass = (Binding<ApplicationClass>) linker.requestBinding("com.galredor.app.ApplicationClass",  MultimediaParser.class, getClass().getClassLoader());
		networkHelper = (Binding<NetworkHelper>) linker.requestBinding("com.galredor.app.util.NetworkHelper",  MultimediaParser.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(applicationClass);
		injectMembersBindings.add(networkHelper);
	}

	@Override
	public MultimediaParser get() {
		MultimediaParser result = new MultimediaParser();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(MultimediaParser object) {
		object.applicationClass = applicationClass.get();
		object.networkHelper = networkHelper.get();
	}

}
