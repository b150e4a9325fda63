// Stand-in for ButterKnife 7 (butterknife.ButterKnife): finds the committed <target class>$$ViewBinder
// by name (walking up the superclasses) and runs it; no annotation processing.
package butterknife;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class ButterKnife {
    private static final Map<Class<?>, ViewBinder<Object>> BINDERS = new HashMap<Class<?>, ViewBinder<Object>>();
    private static final ViewBinder<Object> NOP = new ViewBinder<Object>() {
        @Override public void bind(Finder finder, Object target, Object source) {
        }

        @Override public void unbind(Object target) {
        }
    };

    private ButterKnife() {
    }

    public interface ViewBinder<T> {
        void bind(Finder finder, T target, Object source);

        void unbind(T target);
    }

    public enum Finder {
        VIEW {
            @Override protected View findView(Object source, int id) {
                return ((View) source).findViewById(id);
            }
        },
        ACTIVITY {
            @Override protected View findView(Object source, int id) {
                return ((Activity) source).findViewById(id);
            }
        };

        protected abstract View findView(Object source, int id);

        @SuppressWarnings("unchecked")
        public <T> T findRequiredView(Object source, int id, String who) {
            View view = findView(source, id);
            if (view == null) {
                throw new IllegalStateException("Required view with id " + id + " for " + who + " was not found.");
            }
            return (T) view;
        }

        @SuppressWarnings("unchecked")
        public <T> T castView(View view, int id, String who) {
            return (T) view;
        }
    }

    /**
     * ButterKnife 7 also has bind for a Dialog, for a View as its own target and for a target with
     * an Activity or Dialog source, plus unbind(target). This stub offers only these two bind
     * calls, so a binder's unbind is never called through it.
     */
    public static void bind(Activity target) {
        findBinder(target.getClass()).bind(Finder.ACTIVITY, target, target);
    }

    public static void bind(Object target, View source) {
        findBinder(target.getClass()).bind(Finder.VIEW, target, source);
    }

    @SuppressWarnings("unchecked")
    private static synchronized ViewBinder<Object> findBinder(Class<?> cls) {
        ViewBinder<Object> binder = BINDERS.get(cls);
        if (binder != null) {
            return binder;
        }
        String name = cls.getName();
        if (name.startsWith("android.") || name.startsWith("java.")) {
            binder = NOP;
        } else {
            try {
                binder = (ViewBinder<Object>) Class.forName(name + "$$ViewBinder").newInstance();
            } catch (ClassNotFoundException e) {
                binder = findBinder(cls.getSuperclass());
            } catch (InstantiationException e) {
                throw new RuntimeException("Unable to create view binder for " + name, e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Unable to create view binder for " + name, e);
            }
        }
        BINDERS.put(cls, binder);
        return binder;
    }
}
