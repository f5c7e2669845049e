/*
 * Caches one module instance per module class and tells listeners when a module of their class is
 * first built. obtainModule creates a module reflectively, initialises it with the given service
 * and context, stores it, then runs the listeners that registerLife filed under that exact class.
 * destroyAll and removeModule call onClear on the modules they drop, so a later obtainModule
 * builds a fresh one. Module creation and removal share a lock on the modules map, and listener
 * lists share a lock on lifeListeners.
 */
package com.syvitia.im.core;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.syvitia.common.BuildCfg;
import com.syvitia.common.MLog;
import com.syvitia.im.core.module.BaseModule;
import com.syvitia.im.core.module.BaseModuleService;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.acra.ACRA;

public class ModuleManager {
    public interface IModuleLife<T extends BaseModule> {
        void onCreated(T t);
    }

    public final ConcurrentHashMap<Class<? extends BaseModule>, BaseModule> modules;
    public final ArrayMap<Class<? extends BaseModule>, ArrayList<IModuleLife>> lifeListeners;

    public ModuleManager() {
        modules = new ConcurrentHashMap<>();
        lifeListeners = new ArrayMap<>();
    }

    /**
     * 声明周期监听
     */
    public void registerLife(IModuleLife l) {
        // The key is the type argument of the listener's first generic interface, so only a class
        // that directly implements IModuleLife with a concrete type, such as an anonymous
        // IModuleLife<SomeModule>, gets filed; a raw type, a type variable or a reflection error
        // leaves it null and nothing is registered.
        Class lifeClazz = null;
        try {
            Type type = l.getClass().getGenericInterfaces()[0];
            if (type instanceof ParameterizedType) {
                Type _arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (_arg instanceof Class) {
                    lifeClazz = (Class) _arg;
                }
            }
        } catch (Exception e) {
        }
        if (lifeClazz != null) {
            synchronized (lifeListeners) {
                ArrayList<IModuleLife> lifes = lifeListeners.get(lifeClazz);
                if (lifes != null) {
                    // The same listener object is stored only once per module class.
                    if (!lifes.contains(l)) {
                        lifes.add(l);
                    }
                } else {
                    lifes = new ArrayList<>();
                    lifes.add(l);
                    lifeListeners.put(lifeClazz, lifes);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BaseModule> void notifyLifeListeners(T module) {
        if (module != null) {
            ArrayList<IModuleLife> lifes;
            synchronized (lifeListeners) {
                // Lookup uses the module's exact runtime class, and the list is copied under the
                // lock so callbacks run without holding it and may register further listeners.
                ArrayList<IModuleLife> found = lifeListeners.get(module.getClass());
                lifes = found != null ? new ArrayList<>(found) : null;
            }
            if (lifes != null) {
                for (IModuleLife l : lifes) {
                    l.onCreated(module);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseModule, CS extends BaseModuleService> T obtainModule(Context context, Class<T> clazz,
                                                                               CS service) {
        // Double-checked: a cached module is returned without locking; otherwise the map is
        // checked again under the lock so two threads never build the same module class twice.
        BaseModule module = modules.get(clazz);
        if (module == null) {
            synchronized (modules) {
                module = modules.get(clazz);
                if (module == null) {
                    try {
                        // Needs an accessible no-argument constructor; the module is cached before
                        // listeners run, so a listener that calls obtainModule for it gets this
                        // same instance.
                        module = clazz.newInstance();
                        module.init(service, context);
                        modules.put(clazz, module);
                        notifyLifeListeners(module);
                    } catch (Exception e) {
                        try {
                            ACRA.getErrorReporter().handleException(e, BuildCfg.debugEnabled);
                        } catch (Throwable th) {
                            MLog.logError(th.getMessage());
                        }
                    }
                }
            }
        }
        return (T) module;
    }

    public void destroyAll() {
        synchronized (modules) {
            Iterator<BaseModule> it = modules.values().iterator();
            while (it.hasNext()) {
                BaseModule baseModule = it.next();
                baseModule.onClear();
            }
            modules.clear();
        }
    }

    public void removeModule(Class<? extends BaseModule> clazz) {
        synchronized (modules) {
            BaseModule removeModule = modules.remove(clazz);
            if (removeModule != null) {
                removeModule.onClear();
            }
        }
    }

}
