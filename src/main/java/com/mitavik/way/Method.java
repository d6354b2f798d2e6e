/*
 * Small callback interfaces grouped by arity: Func variants return a value, Action variants return
 * nothing, and the E variants may throw checked exceptions.
 */
package com.mitavik.way;

public class Method {

    public interface ActionE{
        void invoke() throws Exception;
    }

    public interface Action{
        void invoke();
    }

    /**
     * Takes two arguments and returns one result, each with its own type parameter.
     */
    public interface Func2<T1,T2,TResult>{
        TResult invoke(T1  t1,T2 t2);
    }
    public interface Func<TResult>{
        TResult invoke();
    }

    public interface Func1<T1,TResult>{
        TResult invoke(T1  t1);

    }
    public interface Action1<T1>{
        void invoke(T1  t1);

    }

    public interface Action1E<T1>{
        void invoke(T1  t1) throws Exception;

    }
    public interface Action2<T1,T2>{
        void invoke(T1  t1,T2  t2);
    }
    public interface Action3<T1,T2,T3>{
        void invoke(T1  t1,T2  t2,T3 t3);
    }

}
