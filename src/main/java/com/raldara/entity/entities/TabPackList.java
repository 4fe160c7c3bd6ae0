package com.raldara.entity.entities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Класс списка паков - промежуточный класс, хранящий всю необходимую информацию об
 * информации табов из паков, находящихся на диске.
 * 
 * <div>
 * | TabPackList | =&gt; | TabPackList.mPacks (Pack 1, ..., Pack n), mUnloadedHashesVersions, mUnloadedHashes |
 * </div>
 */
public class TabPackList implements Cloneable {

	/**
	 * Список паков.
	 */
	private final List<TabPack> mPacksList;

	/**
	 * Таблица: хэш - версия тэба, тэбы которых находятся в паке, но которые
	 * еще не были успешно загружены с диска.
	 */
	private final Map<String, Integer> mUnloadedHashesVersions;

	/**
	 * Список хэшей тэбов, которые необходимо удалить из пака на диске, т.к.
	 * эти тэбы были новыми, попали в текущий пак, но еще не успели сохранить
	 * в нем свои данные - в первый раз их данные необходимо загрузить.
	 */
	private final List<String> mUnloadedHashes;

	/**
	 * Создает экземпляр.
	 */
	public TabPackList() {
		
		this(new ArrayList<TabPack>(), new HashMap<String, Integer>(), new ArrayList<String>());
		
	}
	
	/**
	 * Создает экземпляр.
	 * 
	 * @param aPacksList список паков
	 * @param anUnloadedHashesVersions таблица: хэш - версия тэба, тэбы которых находятся в паке, но которые
	 * еще не были успешно загружены с диска.
	 * @param anUnloadedHashes список хэшей тэбов, которые необходимо удалить из пака на диске
	 */
	public TabPackList(List<TabPack> aPacksList, Map<String, Integer> anUnloadedHashesVersions,
	        List<String> anUnloadedHashes) {
		
		// The three collections are copied, so later changes to the caller's list and map do not
		// reach this instance. The TabPack objects themselves are shared, not cloned.
		mPacksList = new ArrayList<TabPack>(aPacksList);
		mUnloadedHashesVersions = new HashMap<String, Integer>(anUnloadedHashesVersions);
		mUnloadedHashes = new ArrayList<String>(anUnloadedHashes);
		
	}

	/**
	 * Размер списка паков.
	 */
	public int size() {
		
		// Counts packs, not tabs.
		return mPacksList.size();
		
	}

	/**
	 * Возвращает копию списка паков.
	 * 
	 * @return копия списка паков
	 */
	public List<TabPack> copyPacksList() {
		
		// Only the list is new. Its TabPack elements are the same objects, so changing a pack
		// through the copy also changes the pack held here.
		return new ArrayList<TabPack>(mPacksList);
		
	}
	
	/**
	 * Добавляет тэб.
	 * 
	 * @param aTabDescriptor тэб
	 * @param aPackName имя пака, куда поместить тэб
	 * @param isUserTab настоящий тэб (если содержит данные) или нет (если содержит только
	 * дескрипторные данные)
	 */
	public void addTab(final TabDescriptor aTabDescriptor, final String aPackName, final boolean isUserTab) {

		//Достанем нужный пак
		TabPack targetPack = getPack(aPackName);

		//Если требуемый пак в списке не найден - создадим
		if (targetPack == null) {
			
			// A missing pack is created under the requested name and appended, so packs keep the
			// order in which their names first appeared.
			targetPack = new TabPack(aPackName);
			mPacksList.add(targetPack);
			
		}

		//Добавим таб
		targetPack.addTabDescriptor(aTabDescriptor, isUserTab);

		//Удалим его хэш из списка на удаление
		mUnloadedHashesVersions.remove(aTabDescriptor.hash);
		// Once the tab is stored it is no longer unloaded, so its hash leaves both collections.
		// List.remove drops only the first matching entry, so a hash added twice by
		// addUnloadedHash keeps one copy in mUnloadedHashes.
		mUnloadedHashes.remove(aTabDescriptor.hash);
		
	}

	/**
	 * Возвращает дескриптор тэба по его хэшу,
	 * если такого нет, то возвращает null.
	 * 
	 * @param aTabDescriptorHash хэш тэба, дескриптор которого необходимо найти
	 * местоположение
	 * @return дескриптор таба, если такого нет, то null
	 */
	public TabDescriptor getTabDescriptor(final String aTabDescriptorHash) {
		
		TabDescriptor result = null;
		
		// Packs are searched in list order and the first pack holding the hash wins. Null means no
		// pack has it.
		final int count = mPacksList.size();
		
		for (int i = 0; i < count; i++) { 
			
			final TabPack pack = mPacksList.get(i);
			
			//Если этот пак содержит таб - вернем его
			result = pack.getTabDescriptor(aTabDescriptorHash);
			if (result != null) {
				
				break;
				
			}
			
		}
		
		return result;
		
	}
	
	/**
	 * Возвращает пак, содержащий тэб с заданным хэшем.
	 * 
	 * @param aTabDescriptorHash хэш дескриптора тэба, пак которого надо найти
	 * @return пак, если найден, иначе null
	 */
	public TabPack getPackByDescriptorHash(final String aTabDescriptorHash) {
		
		TabPack result = null;

		final int count = mPacksList.size();
		
		// There is no break here. When several packs hold the hash, the last one in list order is
		// returned, unlike getTabDescriptor.
		for (int i = 0; i < count; i++) { 
			
			final TabPack pack = mPacksList.get(i);
			
			//Если этот пак содержит таб с нужным нам хэшом - вернем его
			final boolean isContainsTabDescriptor = pack.containsTabWithHash(aTabDescriptorHash);
			if (isContainsTabDescriptor) {
				
				result = pack;
				
			}
			
		}
		
		return result;
		
	}
	
	/**
	 * Удаляет таб.
	 * 
	 * @param aTabDescriptor удаляемый тэб
	 */
	public void deleteTabDescriptor(final TabDescriptor aTabDescriptor) {
		
		final int count = mPacksList.size();
		
		for (int i = 0; i < count; i++) { 
			
			final TabPack pack = mPacksList.get(i);
			
			//Если этот пак содержит таб - удалим его
			final boolean isContainsTabDescriptor = pack.containsTabWithHash(aTabDescriptor.hash); 
			if (isContainsTabDescriptor) {
				
				pack.deleteTab(aTabDescriptor);
				// Only the first pack holding the hash loses the tab. The same hash in a later
				// pack stays.
				break;
				
			}
			
		}
		
	}

	/**
	 * Добавляет в текущий список паки и тэбы из переданного списка паков.
	 * 
	 * @param anotherPackList список паков, из которого надо копировать данные
	 */
	public void copyFromList(final TabPackList anotherPackList) {

		//Сперва добавим все паки
		final List<TabPack> anotherPacks = anotherPackList.mPacksList; 
		for (final TabPack anotherPack : anotherPacks) {
			
			//Если наш список не содержит такг пак - добавим его целиком
			final TabPack ourPack = getPack(anotherPack.getName()); 
			if (ourPack == null) {
				
				// The other list's pack object is added itself, not a clone, so both lists then
				// share it.
				mPacksList.add(anotherPack);
				
			} else {
				
				//Иначе - добавим все табы сопутсвующие паку
				ourPack.copyTabDescriptorsFromPack(anotherPack);
				
			}
			
		}
		
		//Удалим все хэши из списка загрузки
		final Set<String> ourHashes = getTabsDescriptorsMap().keySet();
		// This runs over every hash now in this list, not just the incoming ones, so any stored
		// tab drops out of both unloaded collections.
		for (final String ourHash : ourHashes) {
			
			mUnloadedHashesVersions.remove(ourHash);
			mUnloadedHashes.remove(ourHash);
			
		}

	}
	
	/**
	 * Добавляет хэш в список нездоровых.
	 */
	public void addUnloadedHash(final String aTabHash, final int aVersion) {
		// A repeated hash overwrites its version in the map but is appended again to the list, so
		// getUnloadedHashSize counts repeats.
		mUnloadedHashesVersions.put(aTabHash, aVersion);
		mUnloadedHashes.add(aTabHash);
	}

	/**
	 * Возвращает размер списка на удаление (нездоровых хэшей).
	 * 
	 * @return размер списка на удаление (нездоровых хэшей)
	 */
	public int getUnloadedHashSize() {
		return mUnloadedHashes.size();
	}
	
	/**
	 * Возвращает версию, хранящуюся для нездорового хэша.
	 * 
	 * @param anUnloadedHash хэш тэба
	 * @return версия нездорового хэша
	 */
	public int getVersionForUnloadedHash(final String anUnloadedHash) {
		// The hash must currently be in the unloaded table. For an unknown hash get returns null,
		// and unboxing it throws NullPointerException.
		return mUnloadedHashesVersions.get(anUnloadedHash);
	}
	
	/**
	 * Возвращает копию таблицы: хэш - версия тэба, тэбы которых находятся в паке, но которые
	 * еще не были успешно загружены с диска.
	 * 
	 * @return копия таблицы: хэш - версия тэба, тэбы которых находятся в паке, но которые
	 * еще не были успешно загружены с диска
	 */
	public Map<String, Integer> copyUnloadedHashesVersions() {
		return new HashMap<String, Integer>(mUnloadedHashesVersions);
	}
	
	/**
	 * Возвращает копию списка на удаление (нездоровых хэшей).
	 * 
	 * @return копия списка на удаление (нездоровых хэшей)
	 */
	public List<String> copyUnloadedHashes() {
		return new ArrayList<String>(mUnloadedHashes);
	}
	
	/**
	 * Возвращает список хэшей тэбов, которые имеются в текущем pack1, но нет в
	 * переданном pack2.
	 * 
	 * @param aPackList список паков, который сранивается с текущим
	 * @return список хэшей тэбов, которые имеются в текущем pack1, но нет в
	 * переданном pack2
	 */
	public List<String> getUnpresentedHashes(final TabPackList aPackList) {

		//Получим списки имеющихся и отсутсвующих тэбов
		final Set<String> ourHashes = getTabsDescriptorsMap().keySet();
		// Both key sets come from freshly built maps, so removeAll changes no pack. Example: our
		// hashes {a, b, c} and theirs {b, d} give [a, c]. The order follows HashMap iteration and
		// is not fixed.
		final Set<String> anotherHashes = aPackList.getTabsDescriptorsMap().keySet();
		
		//Удалим из имеющихся те хэши, которые есть в отсутсвующих -
		//тогда мы получим отсутвующие хэши в исходном представлении
		ourHashes.removeAll(anotherHashes);
		
		final List<String> result = new ArrayList<String>(ourHashes); 
		
		return result;
		
	}

	/**
	 * Возвращает пак по его названию, если нет - то null.
	 * 
	 * @param aPackName имя пака
	 * @return пак по его названию, если нет - то null
	 */
	public TabPack getPack(final String aPackName) {

		TabPack result = null;
		
		final int count = mPacksList.size();
		
		for (int i = 0; i < count; i++) {
			
			// The first pack with an equal name is returned. Since equals with a null argument is
			// false, a null name matches no pack.
			if (mPacksList.get(i).getName().equals(aPackName)) {
				
				result = mPacksList.get(i);
				break;
				
			}
			
		}
		
		return result;
		
	}
	
	/**
	 * Возвращает пак.
	 * 
	 * @param aPackIndex порядковый номер пака в списке
	 * @return пак
	 */
	public TabPack getPack(final int aPackIndex) {
		// The index must lie in 0..size()-1, otherwise the list throws IndexOutOfBoundsException.
		return mPacksList.get(aPackIndex);
	}

	/**
	 * Возвращает список всех тэбов.
	 * 
	 * @return список всех тэбов.
	 */
	public List<TabDescriptor> getTabDescriptorsArray() {

		final List<TabDescriptor> result = new ArrayList<TabDescriptor>();
		
		// Tabs come out pack by pack in list order, and within each pack by their index.
		for (int i = 0; i < mPacksList.size(); i++) {
			
			final TabPack pack = mPacksList.get(i);
			
			//Возьмем все его табы
			final int packSize = pack.size();
			for (int j = 0; j < packSize; j++) {
				
				final TabDescriptor tab = pack.getTabDescriptor(j);
				result.add(tab);
				
			}
			
		}

		return result;
		
	}

	/**
	 * Возвращает список всех тэбов в виде таблицы: хэш-тэб.
	 * 
	 * @return список всех тэбов в виде таблицы: хэш-тэб
	 */
	private Map<String, TabDescriptor> getTabsDescriptorsMap() {

		final Map<String, TabDescriptor> resultMap = new HashMap<String, TabDescriptor>();
		
		//Поместим все табы в итоговую таблицу: хэш-тэб
		final List<TabDescriptor> tabsArray = getTabDescriptorsArray();
		for (final TabDescriptor tab : tabsArray) {
			// If the same hash sits in several packs, the descriptor from the last pack overwrites
			// earlier ones.
			resultMap.put(tab.hash, tab);
		}
		
		return resultMap;
		
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// This uses the same three fields as equals. Pack order, hash order and repeated hashes in
		// mUnloadedHashes all make two instances differ.
		result = prime * result + mPacksList.hashCode();
		result = prime * result + mUnloadedHashesVersions.hashCode();
		result = prime * result + mUnloadedHashes.hashCode();
		return result;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		
		if (this == obj) {
			
			return true;
			
		}
		if (obj == null) {
			
			return false;
			
		}
		if (getClass() != obj.getClass()) {
			
			return false;
			
		}
		TabPackList other = (TabPackList) obj;
		
		boolean result = true;
		
		//Сравниваем поле за полем
		result = mPacksList.equals(other.mPacksList);
		if (result) {
			
			result = mUnloadedHashesVersions.equals(other.mUnloadedHashesVersions);
			
			if (result) {
				
				result = mUnloadedHashes.equals(other.mUnloadedHashes);
				
			} else {
				
				result = false;
				
			}
			
			
		} else {
			
			result = false;
			
		}

		return result;
		
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		return getClass().getSimpleName() + " [mPacksList=" + mPacksList + ", mUnloadedHashesVersions=" 
				+ mUnloadedHashesVersions + ", mUnloadedHashes=" + mUnloadedHashes + "]";
		
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public TabPackList clone() {
		
		final List<TabPack> packs = new ArrayList<TabPack>();
		// Packs are cloned so that changes to a clone's packs do not reach this instance. Hashes
		// and versions are immutable String and Integer values, so copying the collections is
		// enough for them.
		for (final TabPack pack : mPacksList) {
			
			final TabPack otherPack = pack.clone();
			packs.add(otherPack);
			
		}
		
		final Map<String, Integer> unloadedHashesVersions = new HashMap<String, Integer>(mUnloadedHashesVersions);
		final List<String> unloadedHashes = new ArrayList<String>(mUnloadedHashes);
		
		return new TabPackList(packs, unloadedHashesVersions, unloadedHashes);

	}
	
}
