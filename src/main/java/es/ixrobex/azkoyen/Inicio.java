/*
 * Drives the home screen: three tabs (favourite drinks, services, activity charts) are rebuilt
 * inside one shared container, above a header that tracks a Bluetooth link to a drink machine.
 * Each tab switch clears the container, inflates a fresh swipe list or chart view, and attaches a
 * new adapter. Bluetooth events arrive on mControlHandler, which sets the flags connected,
 * receive_services and connecting; onBluetoothStateChanged then turns those flags into one of
 * three header layouts and refreshes the visible list. Once the machine sends its recipes, the
 * services tab and the favourites adapter use that list instead of stored data. Lists shown in the
 * swipe view end with an extra Receta built with zero ids, which acts as a final row that cannot
 * be swiped or ordered.
 */
package es.ixrobex.azkoyen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import es.ixrobex.azkoyen.UI.AdapterFavorito;
import es.ixrobex.azkoyen.UI.AdapterServicioBase;
import es.ixrobex.azkoyen.UI.AdapterServicioMaquina;
import es.ixrobex.azkoyen.UI.BaseSwipeListViewListener;
import es.ixrobex.azkoyen.UI.DialogSinFavoritos;
import es.ixrobex.azkoyen.UI.FullScreenImageAdapter;
import es.ixrobex.azkoyen.UI.HistoryGraph;
import es.ixrobex.azkoyen.UI.LastWeekChart;
import es.ixrobex.azkoyen.UI.OnSwipeTouchListener;
import es.ixrobex.azkoyen.UI.PieChart;
import es.ixrobex.azkoyen.UI.SwipeListView;
import es.ixrobex.azkoyen.bluetooth.BTObject;
import es.ixrobex.azkoyen.bluetooth.BluetoothControl;
import es.ixrobex.azkoyen.data.AzkData;
import es.ixrobex.azkoyen.items.BTDevice;
import es.ixrobex.azkoyen.items.Receta;
import es.ixrobex.azkoyen.items.RecetaConsumida;
import es.ixrobex.azkoyen.utils.ComunicacionBT;
import es.ixrobex.azkoyen.utils.Navigator;

import java.util.ArrayList;

public class Inicio extends FragmentActivity {
	/**
	 * Recipes reported by the connected machine. The list is replaced on each services update,
	 * reset to empty on the disconnect swipe, and also handed to AdapterFavorito.
	 */
	ArrayList<Receta> listaRecetasMaquina = new ArrayList<Receta>();
	ArrayList<Receta> listaRecetasFavoritos = new ArrayList<Receta>();
	ArrayList<Receta> listaServiciosBase = new ArrayList<Receta>();
	AzkData data;
	/**
	 * Selected tab: 1 is favourites, 2 is services, 3 is activity. onCreate switches to 2 when no
	 * favourites are stored, and a TAB intent extra overrides the value.
	 */
	int tabActivo = 1;
	/**
	 * Position of the swipe row that is currently open, or -1 before any row has opened. It is
	 * used to close the previous row when another one opens.
	 */
	int openedPosition = -1;
	LastWeekChart graficoLastWeek;
	PieChart graficoPie;
	HistoryGraph history4ultimos;

	private String nameConnectBT;
	private String macConnectBT;
	private DialogSinFavoritos dialogSinFavoritos;
	private SwipeListView swipeListView;

	private BluetoothControl mBtControl = null;
	private boolean connected = false;
	/**
	 * Set once the machine has sent its recipes. While true, the services tab shows the machine
	 * list and the header keeps its connected layout.
	 */
	private boolean receive_services = false;
	private boolean no_bluetooth_avaible = false;
	/**
	 * One-shot request to show the connecting header. It is set just before
	 * onBluetoothStateChanged, which clears it after drawing that header.
	 */
	private boolean connecting = false;
	/**
	 * Devices from the last scan result, used by mac() to map a chosen name back to its MAC.
	 */
	private ArrayList<BTDevice> lista;

	/**
	 * Given to AdapterFavorito so the adapter can ask for the favourites list to be reloaded and
	 * redrawn.
	 */
	private Handler actualizarListaFavoritos = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cargarListaFavoritos();
			mostrarCafesFavoritos();
		}
	};
	/**
	 * Given to DialogSinFavoritos; when it fires, the user is sent to the services tab.
	 */
	Handler handlerSinFavoritos = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			btnServicesClicked(new View(Inicio.this));
		}
	};
	/**
	 * Given to AzkData so that changes to the stored favourites update the favourites tab icon.
	 */
	Handler handlerListaFavoritosModificada = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Checks the stored favourites, because listaRecetasFavoritos always holds the sentinel.
			if (data.getListaCafesFavoritos().isEmpty()) {
				((ImageView) findViewById(R.id.imageViewBtnFavs)).setImageResource(R.drawable.btn_favs_inactive);
			} else {
				((ImageView) findViewById(R.id.imageViewBtnFavs)).setImageResource(R.drawable.btn_favs_off);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inicio);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		dialogSinFavoritos = new DialogSinFavoritos(this, handlerSinFavoritos);

		FullScreenImageAdapter pageAdapter = new FullScreenImageAdapter(this,
				new int[] { R.drawable.tutorial1, R.drawable.tutorial2, R.drawable.tutorial3, R.drawable.tutorial4 }, pager);
		pager.setAdapter(pageAdapter);

		((TextView) findViewById(R.id.textViewRelativeLayoutConnecting)).setTypeface(Typeface.createFromAsset(
				getAssets(), "helvetica-neue-thin.ttf"));

		// AzkData must exist before the tab choice below and before any tab is drawn, since every
		// tab method reads it.
		data = new AzkData(getSharedPreferences("AZKOYEN", MODE_PRIVATE), this, handlerListaFavoritosModificada);
		if (data.getListaCafesFavoritos().isEmpty()) {
			tabActivo = 2;
		}

		// The tutorial pager stays visible until it is skipped; mostrarCafesFavoritos only shows
		// the no-favourites dialog once the pager is gone.
		if (data.isTutorialSkipped()) {
			pager.setVisibility(View.GONE);
		}
		data.comprobarSiHayVersionNuevaDeLaEncuesta();
		// mBtControl is null until prepareConnection runs, so this call must come before the
		// isBluetoothEnabled check.
		prepareConnection();
		lista = new ArrayList<BTDevice>();
		if (mBtControl.isBluetoothEnabled()) {
			Log.d("AZK", "Intentando conexion inicial onCreate.");
			// Setting connecting before the state update makes the header show the connecting
			// layout while connect() runs.
			connecting = true;
			onBluetoothStateChanged();
			mBtControl.connect();
		}
	}

	public void onDestroy() {
		super.onDestroy();
		BTObject.reset();
	}

	private void prepareConnection() {
		// Each call passes this activity's mControlHandler, so Bluetooth state codes are delivered
		// back to this screen.
		mBtControl = BTObject.getInstance(mControlHandler, this);
	}

	protected void onNewIntent(Intent intent) {
		// onResume reads getIntent, so the new intent replaces the one that started the activity.
		setIntent(intent);
		iniciarPantalla(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// Redraws the current tab on every resume, reading AzkData and the current intent again.
		iniciarPantalla(intent);
		prepareConnection();
		mBtControl.enableBTonResume();
	}

	public void iniciarPantalla(Intent intent) {
		Bundle extras = intent.getExtras();
		// Without a TAB extra, the previous tabActivo is kept, and any value other than 1, 2 or 3
		// falls back to favourites. For example, TAB=3 draws the activity charts.
		if (extras != null && extras.containsKey("TAB")) {
			tabActivo = extras.getInt("TAB");
		}

		if (tabActivo == 1) {
			btnFavoritosClicked(new View(this));
		} else if (tabActivo == 2) {
			btnServicesClicked(new View(this));
		} else if (tabActivo == 3) {
			btnActivityClicked(new View(this));
		} else {
			btnFavoritosClicked(new View(this));
		}
	}

	private void cargarListaFavoritos() {
		// Reloads the stored favourites and appends the placeholder row, so the list shows one
		// more row than there are stored favourites; two favourites give three rows.
		listaRecetasFavoritos = this.data.getListaCafesFavoritos();
		listaRecetasFavoritos.add(new Receta(0, 0, "", false, null, 0, true));
	}

	private void mostrarCafesFavoritos() {
		cargarListaFavoritos();
		// Tests the stored list rather than listaRecetasFavoritos, because the latter is never
		// empty after the append in cargarListaFavoritos.
		if (data.getListaCafesFavoritos().isEmpty()) {
			ImageView imageViewCup = (ImageView) findViewById(R.id.imageViewCup);
			imageViewCup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoomin));
			// The dialog appears only when the tutorial pager is hidden and the dialog is not
			// already showing, so repeated redraws do not stack dialogs.
			if ((findViewById(R.id.pager).getVisibility() == View.GONE) && !dialogSinFavoritos.isShowing()) {
				try {
					dialogSinFavoritos.show();
				} catch (Exception e) {
				}
			}
		}

		// Requires swipeListView, so cargarSwipeListView must have run first.
		swipeListView.closeOpenedItems();
		// The adapter receives the machine list as it stands now. When listaRecetasMaquina is
		// reassigned, this adapter must be rebuilt, which onBluetoothStateChanged does for tab 1.
		AdapterFavorito m_adapter = new AdapterFavorito(this, listaRecetasFavoritos, data, actualizarListaFavoritos,
				listaRecetasMaquina);
		swipeListView.setAdapter(m_adapter);
	}

	private void mostrarCafesMaquina() {
		swipeListView.closeOpenedItems();
		AdapterServicioMaquina m_adapter = new AdapterServicioMaquina(this, listaRecetasMaquina);
		swipeListView.setAdapter(m_adapter);
	}

	public void btnFavoritosClicked(View v) {
		tabActivo = 1;
		if (data.getListaCafesFavoritos().isEmpty()) {
			((ImageView) findViewById(R.id.imageViewBtnFavs)).setImageResource(R.drawable.btn_favs_inactive);
		} else {
			((ImageView) findViewById(R.id.imageViewBtnFavs)).setImageResource(R.drawable.btn_favs_on);
		}
		((ImageView) findViewById(R.id.imageViewBtnActivity)).setImageResource(R.drawable.btn_activity_off);
		((ImageView) findViewById(R.id.imageViewBtnServices)).setImageResource(R.drawable.btn_services_off);
		// Every tab switch clears the container before inflating; without vaciarContainer the
		// previous tab's views would stay in place alongside the new ones.
		vaciarContainer();
		cargarSwipeListView();
		mostrarCafesFavoritos();
	}

	public void btnServicesClicked(View v) {
		tabActivo = 2;
		if (data.getListaCafesFavoritos().isEmpty()) {
			((ImageView) findViewById(R.id.imageViewBtnFavs)).setImageResource(R.drawable.btn_favs_inactive);
		} else {
			((ImageView) findViewById(R.id.imageViewBtnFavs)).setImageResource(R.drawable.btn_favs_off);
		}
		((ImageView) findViewById(R.id.imageViewBtnActivity)).setImageResource(R.drawable.btn_activity_off);
		((ImageView) findViewById(R.id.imageViewBtnServices)).setImageResource(R.drawable.btn_services_on);
		vaciarContainer();
		cargarSwipeListView();
		// Stored base services are shown until the machine has sent its recipes; after that, the
		// machine's own list is shown.
		if (receive_services == false) {
			mostrarCafesServiciosBase();
		} else {
			mostrarCafesMaquina();
		}
	}

	private void cargarListaServiciosBase() {
		listaServiciosBase = data.getListaRecetasServiciosBase();
		// Appends the same zero-id placeholder row used by the favourites list, so the last row
		// again cannot be swiped.
		listaServiciosBase.add(new Receta(0, 0, "", false, null, 0, true));
	}

	private void mostrarCafesServiciosBase() {
		cargarListaServiciosBase();
		swipeListView.closeOpenedItems();
		AdapterServicioBase m_adapter = new AdapterServicioBase(this, listaServiciosBase);
		swipeListView.setAdapter(m_adapter);
	}

	public void btnActivityClicked(View v) {
		tabActivo = 3;
		if (data.getListaCafesFavoritos().isEmpty()) {
			((ImageView) findViewById(R.id.imageViewBtnFavs)).setImageResource(R.drawable.btn_favs_inactive);
		} else {
			((ImageView) findViewById(R.id.imageViewBtnFavs)).setImageResource(R.drawable.btn_favs_off);
		}
		((ImageView) findViewById(R.id.imageViewBtnActivity)).setImageResource(R.drawable.btn_activity_on);
		((ImageView) findViewById(R.id.imageViewBtnServices)).setImageResource(R.drawable.btn_services_off);
		vaciarContainer();
		mostrarActivity();
	}

	Handler handlerPeticionesSwipe = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the list position. A row whose id is 0, such as the trailing
			// placeholder, only closes open rows instead of starting the request screen.
			Receta recetaSeleccionada = (Receta) swipeListView.getItemAtPosition(msg.what);
			if (recetaSeleccionada.getIdReceta() != 0) {
				Navigator.startComunicating(Inicio.this, recetaSeleccionada);
			} else {
				swipeListView.closeOpenedItems();
			}
		}
	};

	private void cargarSwipeListView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both layouts are added into the shared container; the swipe list is then found by id and
		// wired up before any adapter is set.
		inflater.inflate(R.layout.swipe_list_view, (RelativeLayout) findViewById(R.id.relativeLayoutInicioContainer));
		inflater.inflate(R.layout.relativelayout_base, (RelativeLayout) findViewById(R.id.relativeLayoutInicioContainer));
		swipeListView = (SwipeListView) findViewById(R.id.swipe_listview);
		swipeListView.setHandlerPeticiones(handlerPeticionesSwipe);
		swipeListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		// AbsListView.MultiChoiceModeListener exists only from Honeycomb on. Its
		// onCreateActionMode returns false, so any multi-select action mode is aborted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			swipeListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
				@Override
				public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
					mode.setTitle("Selected (" + swipeListView.getCountSelected() + ")");
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					return false;
				}

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}
			});
		}
		swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onOpened(int position, boolean toRight) {
				try {
					// Keeps at most one row open: opening a new row animates the previous one
					// closed. On the first opening openedPosition is -1, and any exception raised
					// while closing is ignored.
					if (openedPosition != position) {
						swipeListView.closeAnimate(openedPosition);
					}
				} catch (Exception e) {
				}
				openedPosition = position;
			}

			@Override
			public void onClosed(int position, boolean fromRight) {
			}

			@Override
			public void onListChanged() {
			}

			@Override
			public void onMove(int position, float x) {
			}

			@Override
			public int onChangeSwipeMode(int position) {
				// the trailing placeholder row cannot be swiped
				if (position == (swipeListView.getCount() - 1)) {
					return 0;
				} else {
					return -1;
				}
			}

			@Override
			public void onStartOpen(int position, int action, boolean right) {
			}

			@Override
			public void onStartClose(int position, boolean right) {
			}

			@Override
			public void onClickFrontView(int position) {
				// A tap on the front of any row except the last opens that row to the right.
				if (position != (swipeListView.getCount() - 1)) {
					swipeListView.openAnimateRight(position);
				}
			}

			@Override
			public void onClickBackView(int position) {
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
			}
		});
	}

	private void mostrarActivity() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.scrollview_activity, (RelativeLayout) findViewById(R.id.relativeLayoutInicioContainer));
		inflater.inflate(R.layout.relativelayout_base, (RelativeLayout) findViewById(R.id.relativeLayoutInicioContainer));
		((TextView) findViewById(R.id.textViewActivityMyPersonalityTitle)).setTypeface(Typeface.createFromAsset(
				getAssets(), "Lato-Light.ttf"));
		((TextView) findViewById(R.id.textViewActivityLastWeekTitle)).setTypeface(Typeface.createFromAsset(
				getAssets(), "Lato-Light.ttf"));
		((TextView) findViewById(R.id.textViewActivityHistoryTitle)).setTypeface(Typeface.createFromAsset(
				getAssets(), "Lato-Light.ttf"));
		// A single seven-day query feeds both the pie chart and the weekly chart, so the two cover
		// the same consumptions.
		ArrayList<RecetaConsumida> recetasUltimaSemana = data.getAllRecetasConsumidasUltimosDias(7);
		graficoPie = new PieChart(this, (RelativeLayout) findViewById(R.id.linearLayoutInicioActivityChart),
				recetasUltimaSemana);
		graficoPie.dibujarGrafico();
		graficoLastWeek = new LastWeekChart(this, (LinearLayout) findViewById(R.id.lastweek_chart_container),
				recetasUltimaSemana);
		// Starts on series 1, the same series the coffee button selects in lastWeekButtonClicked.
		graficoLastWeek.dibujarGrafico(1);
		history4ultimos = new HistoryGraph(this, (LinearLayout) findViewById(R.id.linearLayoutActivityHistoryContainer),
				data.getUltimas4Consumiciones(), data);
		history4ultimos.dibujarGrafico();
	}

	public void lastWeekButtonClicked(View v) {
		((ImageView) findViewById(R.id.imageViewLastWeekCafeButton)).setImageResource(R.drawable.lastweek_cafeoff);
		((ImageView) findViewById(R.id.imageViewLastWeekTeButton)).setImageResource(R.drawable.lastweek_teoff);
		((ImageView) findViewById(R.id.imageViewLastWeekChocolateButton))
				.setImageResource(R.drawable.lastweek_chocolateoff);
		// All three icons are first set off; then only the pressed one is turned on and its series
		// 1, 2 or 3 is drawn. An unknown id leaves all three off and the chart unchanged.
		switch (v.getId()) {
		case R.id.imageViewLastWeekCafeButton:
			graficoLastWeek.dibujarGrafico(1);
			((ImageView) findViewById(R.id.imageViewLastWeekCafeButton)).setImageResource(R.drawable.lastweek_cafeon);
			break;
		case R.id.imageViewLastWeekTeButton:
			graficoLastWeek.dibujarGrafico(2);
			((ImageView) findViewById(R.id.imageViewLastWeekTeButton)).setImageResource(R.drawable.lastweek_teon);
			break;
		case R.id.imageViewLastWeekChocolateButton:
			graficoLastWeek.dibujarGrafico(3);
			((ImageView) findViewById(R.id.imageViewLastWeekChocolateButton))
					.setImageResource(R.drawable.lastweek_chocolateon);
			break;
		default:
			break;
		}
	}

	public void iconCupClicked(View v) {
		// Stops the zoom animation that mostrarCafesFavoritos starts on the cup when no favourites
		// are stored.
		v.clearAnimation();
		Navigator.startCustomize(this, null);
	}

	public void iconProfileClicked(View v) {
		Navigator.startProfile(this);
	}

	private void vaciarContainer() {
		RelativeLayout v = (RelativeLayout) findViewById(R.id.relativeLayoutInicioContainer);
		// Removes every child of the shared container, including views inflated by earlier tab
		// switches.
		v.removeAllViews();
	}

	/**
	 * Maps the flags to a header, checked in this order: no Bluetooth, fully idle (slide to
	 * connect), services received (machine list plus connected header), then a pending connect
	 * request. For example, connected true with receive_services and connecting false matches no
	 * branch and leaves the header as it is.
	 */
	private void onBluetoothStateChanged() {
		if (no_bluetooth_avaible == true) {
			no_bluetooth_avaible = false;
			cambiarCabecera(1, getString(R.string.no_bluetooth));
		} else if (connected == false && receive_services == false && connecting == false) {
			cambiarCabecera(1, getString(R.string.slide_to_connect));
		} else if (receive_services == true) {
			listaRecetasMaquina = mBtControl.getListaRecetasMaquina();
			// Appends the placeholder only if the last entry's id is not already 0, so repeated
			// updates with the same list do not add a second one.
			if (listaRecetasMaquina.get(listaRecetasMaquina.size() - 1).getIdReceta() != 0) {
				listaRecetasMaquina.add(new Receta(0, 0, "", false, null, 0, true));
			}
			// Tab 3 has no list, so only tabs 1 and 2 are redrawn. The favourites adapter is
			// rebuilt because it holds a reference to the machine list.
			if (tabActivo == 2) {
				mostrarCafesMaquina();
			} else if (tabActivo == 1) {
				mostrarCafesFavoritos();
			}
			cambiarCabecera(3, getString(R.string.connectTo) + data.getLastBluetoothName());
		} else if (connecting == true) {
			// Clears the one-shot request so that the next state change is decided by the other
			// flags.
			connecting = false;
			cambiarCabecera(2, getString(R.string.connecting));
		}
	}

	private void cambiarCabecera(int faseCabecera, String cadena) {
		LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayoutCabeceraConnect);
		// Removes the previous header so that only one of the three layouts is shown; a value
		// other than 1, 2 or 3 leaves the header empty.
		ll.removeAllViewsInLayout();
		LayoutInflater inflater = LayoutInflater.from(Inicio.this);
		if (faseCabecera == 1) {
			View inflatedLayout = inflater.inflate(R.layout.relative_layout_connect, null);
			ll.addView(inflatedLayout);
			((TextView) findViewById(R.id.textViewSlideToConnect)).setText(cadena);
			((TextView) findViewById(R.id.textViewSlideToConnect)).setTypeface(Typeface.createFromAsset(getAssets(),
					"helvetica-neue-thin.ttf"));
			SeekBar sk = (SeekBar) findViewById(R.id.seekBarConnect);
			// Each phase-1 header brings a freshly inflated SeekBar, so the listener is attached
			// every time.
			sk.setOnSeekBarChangeListener(connectSliderListener);
		} else if (faseCabecera == 2) {
			View inflatedLayout = inflater.inflate(R.layout.relative_layout_connecting, null);
			ll.addView(inflatedLayout);
			((TextView) findViewById(R.id.textViewRelativeLayoutConnecting)).setText(cadena);
			((TextView) findViewById(R.id.textViewRelativeLayoutConnecting)).setTypeface(Typeface.createFromAsset(
					getAssets(), "helvetica-neue-thin.ttf"));
		} else if (faseCabecera == 3) {
			View inflatedLayout = inflater.inflate(R.layout.relative_layout_connected, null);
			ll.addView(inflatedLayout);

			((TextView) findViewById(R.id.textViewRelativeLayoutConnected)).setText(cadena);
			((TextView) findViewById(R.id.textViewRelativeLayoutConnected)).setTypeface(Typeface.createFromAsset(
					getAssets(), "helvetica-neue-thin.ttf"));

			LinearLayout linlayGestures = (LinearLayout) findViewById(R.id.linearLayoutGestureDisconnect);

			// A right swipe on the connected header disconnects. It redraws the visible list from
			// stored data, drops the machine list, overwrites the saved device with empty strings
			// and starts a new scan.
			linlayGestures.setOnTouchListener(new OnSwipeTouchListener(this) {
				public void onSwipeRight() {
					if (tabActivo == 2) {
						mostrarCafesServiciosBase();
					} else if (tabActivo == 1) {
						mostrarCafesFavoritos();
					}
					listaRecetasMaquina = new ArrayList<Receta>();
					prepareConnection();
					connected = false;
					nameConnectBT = "";
					macConnectBT = "";
					data.saveLastBluetooth(nameConnectBT, macConnectBT);
					// receive_services must be false and connecting true before the state update;
					// otherwise the connected header would be redrawn instead of the connecting
					// one.
					receive_services = false;
					lista.clear();
					connecting = true;
					onBluetoothStateChanged();
					mBtControl.onlyScan();
				}

			});
		}
	}

	private SeekBar.OnSeekBarChangeListener connectSliderListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Only a release past nine tenths of the maximum triggers a retry. With a maximum of
			// 100 the threshold is 90, so a progress of 91 or more reconnects. The bar always
			// snaps back to 0.
			if (seekBar.getProgress() > seekBar.getMax() * 9 / 10 && mBtControl.isBluetoothEnabled()) {
				Log.d("AZK", "Reintentando conexion.");
				connecting = true;
				prepareConnection();
				onBluetoothStateChanged();
				mBtControl.reConnect();
			}
			seekBar.setProgress(0);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Fades the prompt as the slider moves, assuming a range of 0 to 100: alpha is (100 -
			// progress) * 2.55, so progress 0 gives 255, 40 gives 153 and 100 gives 0.
			try {
				((TextView) findViewById(R.id.textViewSlideToConnect)).setTextColor(Color.argb((int) ((100 - seekBar
						.getProgress()) * 2.55), 255, 255, 255));
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Receives ComunicacionBT state codes from BluetoothControl and updates the flags before each
	 * header refresh.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mControlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ComunicacionBT.ESTADO_DEVICE_BUSY:
				Log.e("AZK", "No BT or Busy");
				connected = false;
				onBluetoothStateChanged();
				break;
			case ComunicacionBT.ESTADO_CONNECTED:
				connected = true;
				Log.d("AZK", "CONNECTED");
				onBluetoothStateChanged();
				break;
			case ComunicacionBT.ESTADO_SERVICES_RECEIVE:
				receive_services = true;
				Log.e("AZK", "Servicios recibidos OK");
				// The device name and MAC are saved before the header is drawn, because the
				// connected header reads the last device name from AzkData.
				saveDevicePreferences();
				onBluetoothStateChanged();
				break;
			case ComunicacionBT.ESTADO_NOT_CONNECTED:
				Log.e("AZK", "BT disconect");
				connected = false;
				onBluetoothStateChanged();
				break;
			case ComunicacionBT.ESTADO_MULTIPLE_DEVICE:
				Log.i("AZK", "Scan, MULTIPLE BT avaible");
				lista = (ArrayList<BTDevice>) msg.obj;
				// Lists device names for the user to pick. Cancelling and pressing the negative
				// button both return the header to slide-to-connect.
				final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Inicio.this,
						android.R.layout.select_dialog_item);
				for (BTDevice dev : lista) {
					arrayAdapter.add(dev.getNombre());
				}

				AlertDialog.Builder builderSingle = new AlertDialog.Builder(Inicio.this);
				builderSingle.setTitle(getString(R.string.select_bt) + ":");
				builderSingle.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cambiarCabecera(1, getString(R.string.slide_to_connect));
					}
				});
				builderSingle.setNegativeButton(getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cambiarCabecera(1, getString(R.string.slide_to_connect));
						dialog.dismiss();
					}
				});
				builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// The adapter holds only names, so mac() looks up the MAC in lista; a name
						// that is not found yields null.
						nameConnectBT = arrayAdapter.getItem(item);
						macConnectBT = mac(nameConnectBT);
						mBtControl.doConnectMac(macConnectBT);
					}
				});
				builderSingle.show();
				break;
			case ComunicacionBT.ESTADO_ONE_DEVICE:
				Log.i("AZK", "Scan, ONE BT avaible");
				lista = (ArrayList<BTDevice>) msg.obj;
				// With a single device in range, the app connects to it directly without showing a
				// dialog.
				nameConnectBT = lista.get(0).getNombre();
				macConnectBT = lista.get(0).getMAC();
				mBtControl.doConnectMac(macConnectBT);
				break;
			case ComunicacionBT.ESTADO_NO_DEVICE:
				Log.i("AZK", "Scan, no BT avaible");
				connected = false;
				onBluetoothStateChanged();
				// Clears the previous scan so that mac() cannot match devices that are no longer
				// reported.
				lista = new ArrayList<BTDevice>();
				break;
			case ComunicacionBT.ESTADO_BT_ACTIVO:
				Log.d("AZK", "BT activado, intentar conexión...");
				Log.d("AZK", "Intentando conexión inicial onCreate");
				// Bluetooth has just been turned on, so this runs the same start sequence as
				// onCreate.
				connecting = true;
				onBluetoothStateChanged();
				mBtControl.connect();
				break;
			default:
				break;
			}
		}
	};

	private String mac(String item) {
		// Returns the MAC of the first device in lista whose name matches item, or null when none
		// matches.
		for (BTDevice dev : lista) {
			if (dev.getNombre() == item) {
				return dev.getMAC();
			}
		}
		return null;
	}

	public void sendServicio(Receta receta) {
		// Forwards the order to the machine through the shared Bluetooth control, which onCreate
		// and onResume set via prepareConnection.
		mBtControl.pedirServicio(receta);
	}

	private void saveDevicePreferences() {
		// Nothing is saved unless a device name was taken from a scan result during this instance.
		if (nameConnectBT != null) {
			Log.i("BT", "Guardado BT en preferencias: " + nameConnectBT + ":" + macConnectBT);
			data.saveLastBluetooth(nameConnectBT, macConnectBT);
		}
	}
}
