package com.raldara.entity.entities;

import android.os.Handler;
import android.os.Looper;

import com.raldara.entity.entities.TabDescriptor.TabType;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Содержит таблицу: список дескрипторов тэбов -> тип списка.
 * 
 * <T>Key: название типа дескрипторного списка</T>,
 * <T>Value: список дескрипторов тэбов тюе типа</T>
 */
public class TopTabs implements Cloneable {

	
    /**
     * Таблица: список дескрипторов тэбов -> тип списка.
     */
    private final Map<TabType, List<TabDescriptor>> mTypeToDescriptorListMap;
	
    /**
     * Методы, которые должны быть в слушателе, который занимается загрузкой
     * нового списка тэбов ТОП-100.
     */
    public interface Top100TabsResultListener {

        /**
         * Вызывается после получения списка ТОП-тэбов.
         * 
         * @param aResult сами данные
         */
        void onResult(TopTabs aResult);

        /**
         * Вызывается в случае ошибки загрузки.
         * 
         * @param aStatus ошибка
         */
        void onError(Status aStatus);

    };
	
	/**
	 * Создает экземпляр.
	 */
	public TopTabs() {
		
		// Every TabType starts with its own empty list, so get(type) returns a list for any type.
		// addTab, addTabs, getListOfType, isEmpty and clone rely on that.
		mTypeToDescriptorListMap = new HashMap<TabType, List<TabDescriptor>>();
		
		final TabType[] types = TabType.values();
		for (final TabType type : types) {
			
			final List<TabDescriptor> descriptors = new ArrayList<TabDescriptor>();
			mTypeToDescriptorListMap.put(type, descriptors);
			
		}
		
	}

    /**
     * Возвращает типы тэбов, для которых отображаются списки.
     * @param isProEnabled  включены ли PRO-тэбы
     * @return  Типы тэбов
     */
    public static TabType[] getTypes(final boolean isProEnabled) {
        // Both sets hold six types with ALL first. The PRO set has TAB_PRO and no UKULELE_CHORDS;
        // the other set is the reverse.
        TabType[] types;
        if (isProEnabled) {
            types = new TabType[]{
                    TabType.ALL,
                    TabType.CHORDS,
                    TabType.TAB,
                    TabType.TAB_PRO,
                    TabType.BASS_TAB,
                    TabType.DRUM_TAB
            };
        } else {
            types = new TabType[]{
                    TabType.ALL,
                    TabType.CHORDS,
                    TabType.TAB,
                    TabType.BASS_TAB,
                    TabType.DRUM_TAB,
                    TabType.UKULELE_CHORDS
            };
        }

        return types;
    }

    /**
     * Обходит все тэбы в <code>source</code> и создает их клоны, помещая их
     * в список дескрипторов тэбов <code>target</code>.
     * 
     * @param source список дескрипторов тэбов, который требуется склонировать
     * @param target Список дескрипторов тэбов, в который надо поместить клоны
     */
	private static void cloneTabDescriptors(final List<TabDescriptor> source, final List<TabDescriptor> target) {
		
		for (final TabDescriptor descriptor : source) {
			
			target.add(descriptor.clone());
			
		}
		
	}

	/**
	 * Returns the live map, so changes made through it affect this instance.
	 */
	public Map<TabType, List<TabDescriptor>> getTypeToDescriptorListMap() {
		return mTypeToDescriptorListMap;
	}
	
    /**
     * Проинициализировать поле из другого источника.
     * 
     * @param aSource источник данных
     */
    public void recreateMap(final Map<TabType, List<TabDescriptor>> aSource) {

        //Очищаем таблицу и переносим в нее все значения из источника
        mTypeToDescriptorListMap.clear();
        // The source's lists are taken over, not copied. The source should hold a list for every
        // TabType, or addTab, isEmpty and clone hit a null list.
        mTypeToDescriptorListMap.putAll(aSource);

    }

    public static void loadTabsByType(final int[] types, final int page, final boolean anRequestProTabs, final TopTabs.Top100TabsResultListener listener,
                                       final TabDataNetworkClient client) {
        // Requests are issued from a new thread, one per entry in types. Every outcome is posted
        // to the main looper, so the listener always runs on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This list is shared by the callbacks of all requests, so results keep
                // accumulating across types.
                final List<TabDescriptor> topTabsDescriptors = new ArrayList<TabDescriptor>();

                for(int i = 0; i < types.length; i++) {
                    client.requestTop100TabsDescriptors(types[i], page, anRequestProTabs, new TabDataNetworkClient.Top100TabsCallback() {
                        @Override
                        public void onResult(final List<TabDescriptor> result) {
                            // Each successful response appends to the shared list and reports a
                            // new TopTabs built from everything gathered so far. The listener can
                            // therefore get one onResult per type, each at least as large as the
                            // last.
                            topTabsDescriptors.addAll(result);

                            // An empty total is reported as onResult(null), not as an error.
                            if (topTabsDescriptors.size() > 0)  {

                                //Создаем список понравившихся нам и уже загруженных тэбов.
                                final TopTabs top = new TopTabs();

                                //Добавляем дескрипторы тэбов в итоговую хэш-мапу:
                                //Добавляем в тип ALL всю инфу
                                top.addTabs(TabType.ALL, topTabsDescriptors);
                                //Добавляем тэбы в правильные места: <указанный тип> -> <тэб>
                                for (final TabDescriptor td : topTabsDescriptors) {

                                    // Every descriptor thus sits in ALL and again in the list of
                                    // its own type. Its type must be a map key, or the lookup
                                    // gives null.
                                    top.addTab(td.type, td);

                                }

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(top);
                                }
                            });
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onResult(null);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(final Status aStatus) {
                            
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // An error is reported for each failed request; the loop
                                    // issuing the requests does not stop on it.
                                    listener.onError(aStatus);
                                }
                            });
                        }
                    }, false, false);
                }
            }
        }).start();
    }
	
	/**
	 * Добавляет дескриптор тэба.
	 *
	 * @param type тип добавляемого тэба
	 * @param descriptor добавляемый тэб
	 */
	public void addTab(final TabType type, final TabDescriptor descriptor) {
		
		// The type must have a list in the map, otherwise get returns null and add throws
		// NullPointerException.
		final List<TabDescriptor> descriptors = mTypeToDescriptorListMap.get(type);
		descriptors.add(descriptor);
		
	}
	
	/**
	 * Добавляет список тэбов.
	 *
	 * @param type тип добавляемого тэба
	 * @param descriptorsToAdd добавляемые тэбы
	 */
	public void addTabs(final TabType type, final List<TabDescriptor> descriptorsToAdd) {
		
		final List<TabDescriptor> descriptors = mTypeToDescriptorListMap.get(type);
		descriptors.addAll(descriptorsToAdd);
		
	}
	
	/**
	 * Возвращает список указанного типа дескрипторов тэбов.
	 * 
	 * @param type тип списка дескрипторов тэбов
	 * @return список указанного типа дескрипторов тэбов
	 */
	public List<TabDescriptor> getListOfType(final TabType type) {
		
		// Returns the live list, not a copy.
		return mTypeToDescriptorListMap.get(type);
		
	}

	/**
	 * Возвращает размер списка указанного типа.
	 * 
	 * @param type тип списка дескрипторов, размер которого требуется найти
	 * @return размер списка указанного типа
	 */
	public int getListSizeByType(final TabType type) {
		
		return getListOfType(type).size();
		
	}
	
	/**
	 * Возвращает тэб списка указанного типа.
	 * 
	 * @param type тип списка дескрипторов тэбов
	 * @param index индекс тэба, дескриптор которого вернуть
	 * @return тэб списка указанного типа
	 */
	public TabDescriptor getTabByType(final TabType type, final int index) {
		
		// The index must be in 0..size-1 of that list, otherwise IndexOutOfBoundsException is
		// thrown.
		return getListOfType(type).get(index);
		
	}

	/**
	 * @return true - хранилище пусто, иначе false
	 */
	public boolean isEmpty() {

		boolean result = true;
		
		final TabType[] types = TabType.values();
		for (final TabType type : types) {
			
			// True only when the list of every TabType is empty. The loop stops at the first
			// non-empty one.
			final boolean typeEmpty = mTypeToDescriptorListMap.get(type).isEmpty();
			if (! typeEmpty) {
				
				result = false;
				break;
				
			}
			
		}
		
		return result;
		
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {

		final int prime = 31;
		int result = 1;

		result = prime * result + mTypeToDescriptorListMap.hashCode();
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		
		boolean result = false;
		
		if (this == obj) {
			
			result = true;
			
		} else if (obj == null || getClass() != obj.getClass()) {
			
			result = false;
			
		} else {

			//Разименуем объект
			final TopTabs other = (TopTabs) obj;
			
			result = mTypeToDescriptorListMap.equals(other.mTypeToDescriptorListMap);
			
		}
		
		return result;
		
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		
		return getClass().getSimpleName() + " [mTypeToDescriptorListMap=" + mTypeToDescriptorListMap + "]";
		
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public TopTabs clone() {
		
		// The new instance already has an empty list per type, so the clones are appended into
		// those lists. Descriptors are cloned one by one, so the copy shares none with this
		// instance.
		final TopTabs other = new TopTabs();
		
		//Клонируем тэбы для всех типов
		final TabType[] types = TabType.values();
		for (final TabType type : types) {
			
			//Порлучим список тэбов нашего типа и клонируем его
			final List<TabDescriptor> source = mTypeToDescriptorListMap.get(type);

			//Получим список тэбов того типа в другом инстансе и добавим туда клоны
			final List<TabDescriptor> target = other.mTypeToDescriptorListMap.get(type);
			cloneTabDescriptors(source, target);
			
		}
		
		return other; 
		
	}

}
