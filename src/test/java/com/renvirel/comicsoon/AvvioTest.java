/*
 * Checks the first launch against a one-entry feed for publisher 0. The app must start with its
 * own application class, open on the releases fragment, show the publisher and month in the
 * header, and fill the side menu and the release list.
 */
package com.renvirel.comicsoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AvvioTest extends AppDiProva {

	@Test
	public void lAppParteSulleUsciteDelMeseConIlMenuDegliEditori() throws Exception {
		scriviFeed(0, feed(voce("Spider-Man 1", 1, 4.9, 101, 0)));
		MainActivity attivita = avviaApp();

		assertTrue(attivita.getApplication() instanceof KemoniaApplication);
		assertEquals(MainActivity.USCITE, attivita.getFragmentId());
		assertEquals("Panini - Marvel Italia", ((TextView) attivita.findViewById(R.id.statoattuale_editore)).getText().toString());
		// No locale qualifier is set here, so the expected ending is the current month's full name
		// in the default locale, upper-cased.
		String mese = Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()).toUpperCase(Locale.getDefault());
		assertTrue(((TextView) attivita.findViewById(R.id.statoattuale_periodo)).getText().toString().endsWith(mese));
		// Nine rows is the publisher menu of the releases tab. The collection tab's state menu has
		// seven rows.
		assertEquals(9, ((ListView) attivita.findViewById(R.id.list_slidermenu)).getAdapter().getCount());
		assertEquals(1, ((ListView) attivita.findViewById(R.id.listViewUscite)).getAdapter().getCount());
	}
}
