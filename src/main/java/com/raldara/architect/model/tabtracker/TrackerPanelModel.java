package com.raldara.architect.model.tabtracker;

import com.raldara.architect.BaseModel;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.SessionDbItem;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressLearningTabManager;
import com.raldara.manager.guitaristprogress.IProgressPlayLaterTabManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.utils.UgLogger;

import java.util.List;

import javax.inject.Inject;

/**
 * Class that provide tab info that is necessary to display on tracker panel
 */
public class TrackerPanelModel extends BaseModel
{
	private IProgressPlayLaterTabManager playLaterTabManager;
	private IProgressTabCanPlayManager canPlayManager;
	private IProgressLearningTabManager learningTabManager;
	private IProgressChordsManager chordsManager;
	private IProgressTechniquesManager techniquesManager;
	private GuitarProgressNetworkClient guitarProgressNetworkClient;

	@Inject
	public TrackerPanelModel(IProgressTabCanPlayManager canPlayManager,
							 IProgressPlayLaterTabManager playLaterTabManager,
							 IProgressLearningTabManager learningTabManager,
							 IProgressChordsManager chordsManager,
							 IProgressTechniquesManager techniquesManager,
							 GuitarProgressNetworkClient guitarProgressNetworkClient)
	{
		this.playLaterTabManager = playLaterTabManager;
		this.canPlayManager = canPlayManager;
		this.learningTabManager = learningTabManager;
		this.chordsManager = chordsManager;
		this.techniquesManager = techniquesManager;
		this.guitarProgressNetworkClient = guitarProgressNetworkClient;
	}

	/**
	 * Adds tab to play later manager
	 * @param tab tab item to add
	 */
	public void addTabToPlayLater(TabDescriptor tab)
	{
		playLaterTabManager.addTabToPlayLater(tab);
	}

	/**
	 * Adds tab that can be played manager with all associated items
	 * @param tab tab item to add
	 */
	public void addTabToCanPlay(TabDescriptor tab, List<TechniqueDbItem> techs, List<Chord> chords, String tuning, String instrument)
	{
		// The tab is marked as playable first. A null chords or techs list then throws after that
		// has already happened.
		canPlayManager.addTabToCanPlay(tab);
		// With an empty chord list, addChords is skipped, so tuning and instrument go unused.
		if (chords.size() > 0)
		{
			chordsManager.addChords(chords, tuning, instrument);
		}
		if (techs.size() > 0)
		{
			// Techniques are added one call at a time, in list order.
			for (int i = 0; i < techs.size(); i++)
			{
				TechniqueDbItem techToSend = techs.get(i);
				techniquesManager.addTechnique(techToSend);
			}
		}
	}

	/**
	 * Adds tab to learning manager
	 * @param tab tab item to add
	 */
	public void addTabToLearning(TabDescriptor tab)
	{
		learningTabManager.addTabToLearning(tab);
	}

	/**
	 * Removes tab from learning manager
	 * @param tab tab item to remove
	 */
	public void removeTabFromLearning(TabDescriptor tab)
	{
		learningTabManager.removeTabFromLearning(tab);
	}

	/**
	 * Removes tab from can play manager
	 * @param tab tab item to remove
	 */
	public void removeTabFromCanPlay(TabDescriptor tab)
	{
		canPlayManager.removeTabFromCanPlay(tab);
	}

	/**
	 * Removes tab from play later manager
	 * @param tab tab item to remove
	 */
	public void removeTabFromPlayLater(TabDescriptor tab)
	{
		playLaterTabManager.removeTabFromPlayLater(tab);
	}

	/**
	 * Checks if tab in play later manager or not
	 * @param tab tab item to check
	 */
	public boolean isTabInPlayLater(TabDescriptor tab)
	{
		// All three membership checks look up only tab.id, so a null tab throws.
		return playLaterTabManager.isTabInPlayLater(tab.id);
	}

	/**
	 * Checks if tab in can play manager or not
	 * @param tab tab item to check
	 */
	public boolean isTabInCanPlay(TabDescriptor tab)
	{
		return canPlayManager.isTabInCanPlay(tab.id);
	}

	/**
	 * Checks if tab in learning manager or not
	 * @param tab tab item to check
	 */
	public boolean isTabInLearning(TabDescriptor tab)
	{
		return learningTabManager.isTabInLearning(tab.id);
	}

	/**
	 * Return total time of today's sessions
	 * @return long
	 */
	public long getTodaySessionTime()
	{
		// Adds up the durations of today's sessions and logs each one. For example, durations 30
		// and 45 give 75. With no sessions the result is 0.
		List<SessionDbItem> sessionsToday = HelperFactory.getHelper().getSessionDAO().getTodaysSessions();
		long totalTime = 0;
		for (SessionDbItem session : sessionsToday)
		{
			totalTime += session.getDuration();
			UgLogger.logShit("All session added "+session.getDuration());
		}
		return totalTime;
	}

	/**
	 * Get total session time for tab
	 * @param tab TabDescriptor
	 * @return long
	 */
	public long getTotalSessionTime(TabDescriptor tab)
	{
		// Same sum, taken over the sessions returned for tab.id; an empty result gives 0.
		List<SessionDbItem> sessionsToday = HelperFactory.getHelper().getSessionDAO().getSessionsByTabId(tab.id);
		long totalTime = 0;
		for (SessionDbItem session : sessionsToday)
		{
			totalTime += session.getDuration();
			UgLogger.logShit("All tab session added "+session.getDuration());
		}
		return totalTime;
	}

	/**
	 * The request is started through execute on the executor chosen by singleThread. Both results
	 * are re-posted with postResult using UI, so the callback runs where UI selects. The callback
	 * is called without a null check.
	 */
	public void getTabTechniques(final long tabId, final GuitarProgressNetworkClient.TechniquesMethodsCallback callback, final boolean UI, final boolean singleThread)
	{
		execute(() -> guitarProgressNetworkClient.getTabTechniques(tabId, new GuitarProgressNetworkClient.TechniquesMethodsCallback()
		{
			@Override
			public void onReady(List<TechniqueDbItem> items)
			{
				postResult(() -> callback.onReady(items), UI);
			}

			@Override
			public void onError(int code, String message)
			{
				postResult(() -> callback.onError(code, message), UI);
			}
		}, UI, singleThread), singleThread);
	}

}
