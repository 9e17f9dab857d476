/*
 * Fabric calculator that works directly on Android widgets and on shared settings kept in static
 * fields; the screens must assign my_this, the views used, TP_TECIDO, TP_MOEDA, FG_CAMBIO,
 * VLR_CAMBIO, NR_FOLHAS, QT_PECAS and PERDAS before any method runs. calcula_dados reads width,
 * grammage and the two yields, builds a four-character key of the fields that are filled, and
 * writes the missing values into the *_new views. It paints echoed inputs invisible, derived
 * values bold and contradicted inputs red. calcula_precos then reads the price and those *_new
 * views to fill the per-unit and exchange prices, so calcula_dados has to run first.
 * calcula_necessidade turns a piece count and per-piece figures into a quantity and cost to buy,
 * after checking that the figures agree within 3 %, and corpo_tecido renders everything displayed
 * as a text report.
 */
package br.com.raldanex.CalcTEX;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Holds no instances: every member is static, so all callers share one set of widget references
 * and settings. Numbers are written with String.format in the default locale and read back after
 * commas are replaced by dots, so either decimal separator survives the round trip.
 */
public class CalcTEX {
    public static final String PREFS_NAME = "CalcTEX_prefs";
    public static final String URL_BANNER = "http://www.fabric-calc.example/MKT/banner1.png";
    public static final String URL_LINK = "http://www.fabric-calc.example/MKT/banner1.html";
    public static String LNK_BANNER = "";

    /**
     * Whether the exchange-rate rows are active. seta_campos_variaveis, calcula_precos and
     * corpo_tecido unbox it as a primitive boolean, so it must be assigned before they run; a null
     * value throws.
     */
    static Boolean FG_CAMBIO;
    static String TP_MOEDA_CAMBIO;
    /**
     * Exchange rate as entered text. calcula_precos parses it after turning a comma into a dot,
     * and seta_campos_variaveis copies it into the cambio view that corpo_tecido reports.
     */
    static String VLR_CAMBIO;
    /**
     * Fabric type code, used by corpo_tecido as a one-based index into tecidos_array. Types 6 and
     * 7 take the width in millimetres. Types 3, 4, 6 and 7 take grammage in grams per metre
     * instead of per square metre. Above 3 the main price is per metre (per km for 7) and the
     * quantity to buy is in metres; otherwise the price is per kg and the quantity is in
     * kilograms.
     */
    static Integer TP_TECIDO;
    /**
     * Currency label shown in the price titles. calcula_precos compares it with the moeda_RS
     * string to decide whether the exchange rate divides or multiplies.
     */
    static String TP_MOEDA;
    /**
     * Set by calcula_necessidade to false when some per-piece figure strays more than 3 % from the
     * reference. corpo_tecido adds the variation message when it is false.
     */
    static Boolean FG_VARIACAO = true;
    /**
     * Chooses which field corpo_tecido reports as the piece count: conv_qtde when true, qt_pecas
     * otherwise.
     */
    static Boolean FG_CONVERTE = false;
    /**
     * Factor that scales the width. calc_gramatura_B, calc_gramatura_D, calc_rend_metro,
     * calc_rend_metro_B and calc_rend_metro2_B multiply it into the width; calc_largura and
     * calc_largura_mm divide it out of the result.
     */
    static Integer NR_FOLHAS;
    static Boolean FG_REMONTAR;
    /**
     * Default piece count and loss percentage, written back into qt_pecas and perdas whenever the
     * piece screen is reset. Both must be non-null because toString is called on them.
     */
    static Integer PERDAS, QT_PECAS, nr_tela, nr_retorno;

    /**
     * Context used for string and array resources and as the owner of the Geral.msgbox dialogs.
     */
    static Context my_this;
    /**
     * Display fields. The *_new views hold the width, grammage and yields derived by
     * calcula_dados, which calcula_precos and corpo_tecido read back as text. preco_* and
     * preco_cambio_* show the computed prices. qt_compra and vlr_compra show the purchase result
     * of calcula_necessidade, and rend_mt_T2 and preco_T2 supply that calculation's yield and
     * price.
     */
    static TextView moeda_T2, tit_vlr_cambio, tit_cambio, tit_moeda_cambio, tit_cambio_mt, tit_cambio_m2,
            tit_largura, tit_gramatura, tit_preco, tit_preco_mt, tit_preco_m2, tit_converte_gram,
            tit_converte, tit_UM, preco_mt, preco_m2, preco_cambio, preco_cambio_mt, preco_cambio_m2, qt_compra, vlr_compra,
            largura_new, gramatura_new, rend_mt_new, rend_m2_new,
            gramatura_T2, cambio, preco_T2,
            largura_T2, rend_m2_T2, nome_tecido_T2, rend_mt_T2, tit_larg_T2, tit_gram_T2;

    static ImageView img_MKT, img_MKT_T2;

    /**
     * User inputs: width, grammage and the two yields for the fabric calculation, plus the piece
     * count, loss percentage and four per-piece figures for the purchase calculation. Empty text
     * means not informed; non-numeric text makes Double.valueOf throw.
     */
    static EditText conv_qtde, rend_m2, rend_mt, gramatura, largura, qt_pecas, perdas, qt_pecas_kg, qt_pecas_mt, qt_mt_peca,
            qt_gram_peca;
    /**
     * Price input whose unit follows tit_preco: per kg for types up to 3, per metre above 3, per
     * km for type 7.
     */
    static EditText preco;


    /**
     * Resets the whole fabric screen in this order: typed inputs, derived values, then prices.
     */
    static void limpa_valores() {
        limpa_valores_informados();
        limpa_valores_calculados();
        limpa_precos();
    }

    static void limpa_valores_informados() {
        limpa_valor_edit(largura);
        limpa_valor_edit(gramatura);
        limpa_valor_edit(rend_mt);
        limpa_valor_edit(rend_m2);
    }

    /**
     * Puts the derived fields back to their zero texts. It also resets the colours of rend_mt and
     * rend_m2, because calcula_dados paints those inputs red when they disagree with a derived
     * yield.
     */
    static void limpa_valores_calculados() {
        limpa_valor_decimal_edit(largura_new);
        limpa_valor_inteiro(gramatura_new);
        limpa_valor_decimal_edit(rend_mt_new);
        limpa_valor_decimal_edit(rend_m2_new);

        cor_padrao_edit(rend_mt);
        cor_padrao_edit(rend_m2);
    }

    /**
     * The price outputs keep their colours and only lose the bold type; only the preco input gets
     * the default edit colours back.
     */
    static void limpa_precos() {
        limpa_valor_edit(preco);

        limpa_valor_decimal(preco_mt);
        limpa_valor_decimal(preco_m2);

        limpa_valor_decimal(preco_cambio);
        limpa_valor_decimal(preco_cambio_mt);
        limpa_valor_decimal(preco_cambio_m2);
    }

    /**
     * Empties an input and restores the light green default look, which also removes any alert
     * colour.
     */
    static void limpa_valor_edit(EditText ET) {
        ET.setText("");
        cor_padrao_edit(ET);
    }

    static void limpa_valor_edit2(EditText ET) {
        ET.setText("");
        cor_padrao2_edit(ET);
    }

    /**
     * Integer-style outputs reset to the zero_000 resource and decimal ones to zero_decimal; both
     * restore the default colours.
     */
    static void limpa_valor_inteiro(TextView TV) {
        TV.setText(R.string.zero_000);
        cor_padrao(TV);
    }

    static void limpa_valor_decimal_edit(TextView TV) {
        TV.setText(R.string.zero_decimal);
        cor_padrao(TV);
    }

    /**
     * Unlike limpa_valor_decimal_edit, this resets only the typeface and leaves the text and
     * background colours as they were.
     */
    static void limpa_valor_decimal(TextView TV) {
        TV.setText(R.string.zero_decimal);
        TV.setTypeface(null, Typeface.NORMAL);
    }

    static void limpa_inteiro(TextView TV) {
        TV.setText(R.string.zero_000);
    }

    /**
     * Rewrites the unit titles to match TP_TECIDO and TP_MOEDA, and shows or blanks the exchange
     * rows according to FG_CAMBIO, so it must run again after any of these change. Type 7 gives
     * width in mm, grammage per metre, main price per km and second price per kg. Type 5 gives
     * width in metres, grammage per m2, price per metre and per kg. Type 2 gives width in metres,
     * grammage per m2, price per kg and per metre.
     */
    static void seta_campos_variaveis() {
        if ((TP_TECIDO == 6) || (TP_TECIDO == 7)) {
            tit_largura.setText(R.string.tit_larg_mm);
        } else {
            tit_largura.setText(R.string.tit_larg_mt);
        }

        if ((TP_TECIDO == 3) || (TP_TECIDO == 4) || (TP_TECIDO == 6) || (TP_TECIDO == 7)) {
            tit_gramatura.setText(R.string.tit_gram_mt);
        } else {
            tit_gramatura.setText(R.string.tit_gram_m2);
        }

        // The third price column is per square metre for every type.
        tit_preco_m2.setText(TP_MOEDA + " / m2");

        if (TP_TECIDO == 7) {
            tit_preco.setText(TP_MOEDA + " / km");
            tit_preco_mt.setText(TP_MOEDA + " / kg");
        } else if (TP_TECIDO > 3) {
            tit_preco.setText(TP_MOEDA + " / mt");
            tit_preco_mt.setText(TP_MOEDA + " / kg");
        } else {
            tit_preco.setText(TP_MOEDA + " / kg");
            tit_preco_mt.setText(TP_MOEDA + " / mt");
        }

        // The exchange titles follow the same unit rules with the second currency, and the three
        // converted prices restart at zero.
        if (FG_CAMBIO) {
            tit_vlr_cambio.setText(R.string.tit_cambio);
            cambio.setText(VLR_CAMBIO);
            tit_moeda_cambio.setText(R.string.tit_moeda);
            tit_cambio_m2.setText(TP_MOEDA_CAMBIO + " / m2");

            if (TP_TECIDO == 7) {
                tit_cambio.setText(TP_MOEDA_CAMBIO + " / km");
                tit_cambio_mt.setText(TP_MOEDA_CAMBIO + " / kg");
            } else if (TP_TECIDO > 3) {
                tit_cambio.setText(TP_MOEDA_CAMBIO + " / mt");
                tit_cambio_mt.setText(TP_MOEDA_CAMBIO + " / kg");
            } else {
                tit_cambio.setText(TP_MOEDA_CAMBIO + " / kg");
                tit_cambio_mt.setText(TP_MOEDA_CAMBIO + " / mt");
            }
            preco_cambio.setText(R.string.zero_decimal);
            preco_cambio_mt.setText(R.string.zero_decimal);
            preco_cambio_m2.setText(R.string.zero_decimal);
        } else {
            // With exchange off, every exchange label and value is set to null text, which hides
            // the rows.
            tit_vlr_cambio.setText(null);
            cambio.setText(null);
            tit_moeda_cambio.setText(null);
            tit_cambio.setText(null);
            tit_cambio_mt.setText(null);
            tit_cambio_m2.setText(null);
            preco_cambio.setText(null);
            preco_cambio_mt.setText(null);
            preco_cambio_m2.setText(null);
        }

    }

    /**
     * Loads the default piece count and losses into the piece screen. The width is titled as
     * millimetres for types 6 and 7 and as metres otherwise.
     */
    static void seta_campos_variaveis_T2() {
        qt_pecas.setText(QT_PECAS.toString());
        perdas.setText(PERDAS.toString());

        if ((TP_TECIDO == 6) || (TP_TECIDO == 7)) {
            tit_larg_T2.setText(R.string.tit_mm);
        } else {
            tit_larg_T2.setText(R.string.tit_mt);
        }
    }

    static void cor_padrao_edit(EditText ET) {
        ET.setTextColor(Color.parseColor("#007700"));
        ET.setTypeface(null, Typeface.NORMAL);
        ET.setBackgroundColor(Color.parseColor("#90EE90"));
    }

    static void cor_padrao2_edit(EditText ET) {
        ET.setTextColor(Color.parseColor("#FFFFFF"));
        ET.setTypeface(null, Typeface.NORMAL);
        ET.setBackgroundColor(Color.parseColor("#3CB371"));
    }

    static void cor_padrao(TextView TV) {
        TV.setTextColor(Color.parseColor("#007700"));
        TV.setTypeface(null, Typeface.NORMAL);
        TV.setBackgroundColor(Color.parseColor("#90EE90"));
    }

    /**
     * Text in the same colour as the background. It is used on derived fields that only echo an
     * input, so the value stays available for later reads without being visible.
     */
    static void cor_invisivel(TextView TV) {
        TV.setTextColor(Color.parseColor("#90EE90"));
        TV.setTypeface(null, Typeface.NORMAL);
        TV.setBackgroundColor(Color.parseColor("#90EE90"));
    }

    /**
     * Black bold on the default background marks a value that calcula_dados derived.
     */
    static void cor_destaque(TextView TV) {
        TV.setTextColor(Color.parseColor("#000000"));
        TV.setTypeface(null, Typeface.BOLD);
        TV.setBackgroundColor(Color.parseColor("#90EE90"));
    }

    /**
     * Red on pink marks a contradicted or missing input; the current typeface is kept.
     */
    static void cor_alerta(TextView TV) {
        TV.setTextColor(Color.parseColor("#C00000"));
        TV.setBackgroundColor(Color.parseColor("#eec5bd"));
    }

    static void cor_alerta_font(TextView TV) {
        TV.setTextColor(Color.parseColor("#C00000"));
    }

    static void cor_calculado(TextView TV) {
        TV.setTextColor(Color.parseColor("#FFFFFF"));
        TV.setBackgroundColor(Color.parseColor("#505050"));
    }

    /**
     * Tells whether two numeric texts agree to two decimals. Each is parsed after commas become
     * dots, converted with new BigDecimal(double) and rounded HALF_EVEN to scale 2. Because both
     * end at scale 2, equals compares only the values: "5,00" and "5" match, while "5.00" and
     * "5.01" do not. Empty or non-numeric text throws NumberFormatException.
     */
    static Boolean valida_numeros(String txt1, String txt2) {
        Double val1 = Double.valueOf(txt1.replace(",", "."));
        Double val2 = Double.valueOf(txt2.replace(",", "."));

        BigDecimal bigVal = new BigDecimal(val1).setScale(2, RoundingMode.HALF_EVEN);
        BigDecimal bigVal2 = new BigDecimal(val2).setScale(2, RoundingMode.HALF_EVEN);

        if (bigVal.equals(bigVal2)) {
            // números iguais
            return true;
        } else {
            // números divergentes
            return false;
        }
    }

    /**
     * Derives the missing fabric figures from the typed ones. exibe_msg only controls whether an
     * impossible combination shows a message; the calculation runs either way. Inputs are
     * rewritten in place with two decimals and the grammage is converted to grams per square
     * metre. A key of filled fields then selects one case, which echoes the inputs into the *_new
     * views, fills in the rest and flags typed yields that disagree with the derived ones at two
     * decimals.
     */
    static void calcula_dados(Boolean exibe_msg) {
        // recebe dados da tela
        String lar = largura.getText().toString().trim();
        String gram = gramatura.getText().toString().trim();
        String rend_mt = CalcTEX.rend_mt.getText().toString().trim();
        String rend_m2 = CalcTEX.rend_m2.getText().toString().trim();

        // A field left empty stays 0.0, and so does a field typed as 0, so the key below cannot
        // tell the two apart.
        Double nr_lar = 0.0, nr_gram = 0.0, nr_rend_mt = 0.0, nr_rend_m2 = 0.0;

        // identifica campos informados
        if (!lar.equals("")) {
            // Rewrites each typed value with two decimals, so the field shows exactly the text
            // that valida_numeros later compares.
            nr_lar = Double.valueOf(lar.replace(",", "."));
            largura.setText(String.format("%.2f", nr_lar));
        }
        if (!gram.equals("")) {
            nr_gram = Double.valueOf(gram.replace(",", "."));
            gramatura.setText(String.format("%.2f", nr_gram));
        }
        if (!rend_mt.equals("")) {
            nr_rend_mt = Double.valueOf(rend_mt.replace(",", "."));
            CalcTEX.rend_mt.setText(String.format("%.2f", nr_rend_mt));
        }

        if (!rend_m2.equals("")) {
            nr_rend_m2 = Double.valueOf(rend_m2.replace(",", "."));
            CalcTEX.rend_m2.setText(String.format("%.2f", nr_rend_m2));
        }

        // gramatura por m2 usada nos cálculos
        Double nr_gram_m2 = 0.0;

        // For types other than 3, 4, 6 and 7 the typed grammage is already per square metre, so it
        // moves to nr_gram_m2 and nr_gram is cleared. For the other types it is grams per metre,
        // divided by the width in metres (millimetres / 1000 for types 6 and 7). For example, type
        // 6 with 50 g/m and 250 mm gives 50 / 0.25 = 200 g/m2. Without a positive width nr_gram_m2
        // stays 0.
        if ((TP_TECIDO != 3) && (TP_TECIDO != 4) && (TP_TECIDO != 6) && (TP_TECIDO != 7)) {
            nr_gram_m2 = nr_gram;
            nr_gram = 0.0;
        } else if (nr_lar > 0) {
            if ((TP_TECIDO == 6) || (TP_TECIDO == 7)) {
                nr_gram_m2 = nr_gram / (nr_lar / 1000);
            } else {
                nr_gram_m2 = nr_gram / nr_lar;
            }
        }

        // Clears any alert colour an earlier run left on the typed yields, before this run decides
        // whether to raise it again.
        cor_padrao_edit(CalcTEX.rend_mt);
        cor_padrao_edit(CalcTEX.rend_m2);

        // código: largura, gramatura, rend. mt, rend. m2 (1 = informado)
        String parametros;
        // Example: width 1.5 and grammage 200 on type 1, with both yields empty, give "1100".
        // Negative values count as informed, because only an exact zero maps to 0.
        parametros = (nr_lar == 0) ? "0" : "1";
        // The grammage digit uses the per-square-metre value, so for types 3, 4, 6 and 7 it can be
        // 1 only when a positive width was typed.
        parametros += (nr_gram_m2 == 0) ? "0" : "1";
        parametros += (nr_rend_mt == 0) ? "0" : "1";
        parametros += (nr_rend_m2 == 0) ? "0" : "1";

        // limpa campos calculados
        cor_padrao(largura_new);
        cor_padrao(gramatura_new);
        cor_padrao(rend_mt_new);
        cor_padrao(rend_m2_new);

        switch (parametros) {
            // Keys with no usable pair, such as "0000", "1000" or "0010", leave the derived views
            // with the text they already had, now in default colours. The message appears only
            // when exibe_msg is true.
            default: // combinação sem cálculo possível
                if (exibe_msg) {
                    Geral.msgbox(my_this, my_this.getString(R.string.msg_vazio));
                }
                break;
            // Square-metre yield only: it is echoed, and for grammage-per-m2 types the grammage is
            // 1000 / yield, so 5 m2/kg gives 200. Width and metre yield cannot be derived and are
            // left as they were.
            case "0001":
                rend_m2_new.setText(String.format("%.2f", nr_rend_m2));
                cor_invisivel(rend_m2_new);

                if ((TP_TECIDO != 3) && (TP_TECIDO != 4) && (TP_TECIDO != 6) && (TP_TECIDO != 7)) {
                    gramatura_new.setText(calc_gramatura(nr_rend_m2));
                    cor_destaque(gramatura_new);
                }
                break;
            // Both yields: the width is derived from their ratio, and the grammage comes from
            // whichever yield matches the grammage unit.
            case "0011":
                rend_mt_new.setText(String.format("%.2f", nr_rend_mt));
                cor_invisivel(rend_mt_new);
                // Re-reading the echoed text makes the width use the yield rounded to two
                // decimals, which is the figure the user sees.
                nr_rend_mt = Double.valueOf(rend_mt_new.getText().toString().replace(",", "."));
                rend_m2_new.setText(String.format("%.2f", nr_rend_m2));
                cor_invisivel(rend_m2_new);

                // Width = m2 yield / metre yield / NR_FOLHAS. With 4.5 and 3 and NR_FOLHAS 1 this
                // gives 1.50 m, or 1500.00 mm for types 6 and 7.
                if ((TP_TECIDO == 6) || (TP_TECIDO == 7)) {
                    largura_new.setText(calc_largura_mm(nr_rend_mt, nr_rend_m2));
                } else {
                    largura_new.setText(calc_largura(nr_rend_mt, nr_rend_m2));
                }
                cor_destaque(largura_new);

                // Grams-per-metre types use 1000 / metre yield, so 3 m/kg gives 333.33 g/m; the
                // other types use 1000 / m2 yield.
                if ((TP_TECIDO == 3) || (TP_TECIDO == 4) || (TP_TECIDO == 6) || (TP_TECIDO == 7)) {
                    gramatura_new.setText(calc_gramatura_C(nr_rend_mt));
                } else {
                    gramatura_new.setText(calc_gramatura(nr_rend_m2));
                }
                cor_destaque(gramatura_new);
                break;
            // Grammage alone: it is shown without decimals as g/m2, and the m2 yield is 1000 /
            // g/m2, so 200 gives 5.00.
            case "0100":
                if ((TP_TECIDO != 3) && (TP_TECIDO != 4) && (TP_TECIDO != 6) && (TP_TECIDO != 7)) {
                    gramatura_new.setText(String.format("%.0f", nr_gram_m2));
                } else {
                    gramatura_new.setText(String.format("%.2f", nr_gram));
                }
                cor_invisivel(gramatura_new);

                rend_m2_new.setText(calc_rend_metro2(nr_gram_m2));
                cor_destaque(rend_m2_new);
                break;
            // Same as "0100", then the derived m2 yield is compared with the typed one. 200 g/m2
            // gives 5.00, so a typed 5.10 turns the input red.
            case "0101":
                if ((TP_TECIDO != 3) && (TP_TECIDO != 4) && (TP_TECIDO != 6) && (TP_TECIDO != 7)) {
                    gramatura_new.setText(String.format("%.0f", nr_gram_m2));
                } else {
                    gramatura_new.setText(String.format("%.2f", nr_gram));
                }
                cor_invisivel(gramatura_new);

                rend_m2_new.setText(calc_rend_metro2(nr_gram_m2));
                cor_destaque(rend_m2_new);

                if (!valida_numeros(rend_m2_new.getText().toString(), CalcTEX.rend_m2.getText().toString())) {
                    cor_alerta(CalcTEX.rend_m2);
                }
                break;
            // Grammage and metre yield: the m2 yield comes from the grammage and is parsed back
            // from its two-decimal text, then width = m2 yield / metre yield / NR_FOLHAS. Example:
            // 200 g/m2 and 3 m/kg give 5.00 and 1.67 m.
            case "0110":
                rend_mt_new.setText(String.format("%.2f", nr_rend_mt));
                cor_invisivel(rend_mt_new);

                if ((TP_TECIDO != 3) && (TP_TECIDO != 4) && (TP_TECIDO != 6) && (TP_TECIDO != 7)) {
                    gramatura_new.setText(String.format("%.0f", nr_gram_m2));
                } else {
                    gramatura_new.setText(String.format("%.2f", nr_gram));
                }

                cor_invisivel(gramatura_new);

                rend_m2_new.setText(calc_rend_metro2(nr_gram_m2));
                cor_destaque(rend_m2_new);

                nr_rend_m2 = Double.valueOf(rend_m2_new.getText().toString().replace(",", "."));

                largura_new.setText(calc_largura(nr_rend_mt, nr_rend_m2));

                cor_destaque(largura_new);
                break;
            // Same derivation as "0110". Here the m2 yield derived from grammage replaces the
            // typed one in nr_rend_m2, so the width depends only on grammage and metre yield.
            case "0111":
                rend_mt_new.setText(String.format("%.2f", nr_rend_mt));
                cor_invisivel(rend_mt_new);

                if ((TP_TECIDO != 3) && (TP_TECIDO != 4) && (TP_TECIDO != 6) && (TP_TECIDO != 7)) {
                    gramatura_new.setText(String.format("%.0f", nr_gram_m2));
                } else {
                    gramatura_new.setText(String.format("%.2f", nr_gram));
                }

                cor_invisivel(gramatura_new);

                rend_m2_new.setText(calc_rend_metro2(nr_gram_m2));
                cor_destaque(rend_m2_new);

                nr_rend_m2 = Double.valueOf(rend_m2_new.getText().toString().replace(",", "."));

                if ((TP_TECIDO == 6) || (TP_TECIDO == 7)) {
                    largura_new.setText(calc_largura_mm(nr_rend_mt, nr_rend_m2));
                } else {
                    largura_new.setText(calc_largura(nr_rend_mt, nr_rend_m2));
                }

                cor_destaque(largura_new);

                break;
            // Width and m2 yield: metre yield = m2 yield / (width × NR_FOLHAS), with millimetres
            // turned into metres for types 6 and 7. Example: 1.5 m and 5 m2/kg with NR_FOLHAS 1
            // give 3.33 m/kg.
            case "1001":
                largura_new.setText(String.format("%.2f", nr_lar));
                cor_invisivel(largura_new);
                rend_m2_new.setText(String.format("%.2f", nr_rend_m2));
                cor_invisivel(rend_m2_new);

                if ((TP_TECIDO == 6) || (TP_TECIDO == 7)) {
                    rend_mt_new.setText(calc_rend_metro_B(nr_lar / 1000, nr_rend_m2));
                } else {
                    rend_mt_new.setText(calc_rend_metro_B(nr_lar, nr_rend_m2));
                }

                cor_destaque(rend_mt_new);

                // Plain types get g/m2 from the m2 yield. Types 3, 4, 6 and 7 get grams per metre
                // through calc_gramatura_D, which for the example above gives 200 × 1.5 = 300.00
                // g/m.
                if ((TP_TECIDO != 3) && (TP_TECIDO != 4)) {
                    if ((TP_TECIDO == 6) || (TP_TECIDO == 7)) {
                        gramatura_new.setText(calc_gramatura_D(nr_lar / 1000, nr_rend_m2));
                    } else {
                        gramatura_new.setText(calc_gramatura(nr_rend_m2));
                    }
                } else {
                    gramatura_new.setText(calc_gramatura_D(nr_lar, nr_rend_m2));
                }
                cor_destaque(gramatura_new);
                break;
            // Width and metre yield: m2 yield = metre yield × width × NR_FOLHAS, so 3 m/kg and 1.5
            // m give 4.50. calc_gramatura_B then gives 1000 / (3 × 1.5) = 222.22 g/m2 for plain
            // types, and calc_gramatura_C gives 1000 / 3 = 333.33 g/m for the others.
            case "1010":
                largura_new.setText(String.format("%.2f", nr_lar));
                cor_invisivel(largura_new);

                rend_mt_new.setText(String.format("%.2f", nr_rend_mt));
                cor_invisivel(rend_mt_new);

                if ((TP_TECIDO == 6) || (TP_TECIDO == 7)) {
                    rend_m2_new.setText(calc_rend_metro2_B(nr_lar / 1000, nr_rend_mt));
                } else {
                    rend_m2_new.setText(calc_rend_metro2_B(nr_lar, nr_rend_mt));
                }
                cor_destaque(rend_m2_new);

                if ((TP_TECIDO != 3) && (TP_TECIDO != 4) && (TP_TECIDO != 6) && (TP_TECIDO != 7)) {
                    gramatura_new.setText(calc_gramatura_B(nr_lar, nr_rend_mt));
                } else {
                    gramatura_new.setText(calc_gramatura_C(nr_rend_mt));
                }

                cor_destaque(gramatura_new);
                break;

            // Width and both yields: the metre yield is derived again from width and m2 yield and
            // compared with the typed one. For example, 1.5 m with 4.5 m2/kg gives 3.00, so a
            // typed 3.20 is flagged.
            case "1011":
                largura_new.setText(String.format("%.2f", nr_lar));
                cor_invisivel(largura_new);

                rend_m2_new.setText(String.format("%.2f", nr_rend_m2));
                cor_invisivel(rend_m2_new);

                if ((TP_TECIDO == 6) || (TP_TECIDO == 7)) {
                    rend_mt_new.setText(calc_rend_metro_B(nr_lar / 1000, nr_rend_m2));
                } else {
                    rend_mt_new.setText(calc_rend_metro_B(nr_lar, nr_rend_m2));
                }

                // For grams-per-metre types the grammage comes from the typed metre yield, not
                // from the one just derived.
                if ((TP_TECIDO != 3) && (TP_TECIDO != 4) && (TP_TECIDO != 6) && (TP_TECIDO != 7)) {
                    gramatura_new.setText(calc_gramatura(nr_rend_m2));
                } else {
                    gramatura_new.setText(calc_gramatura_C(nr_rend_mt));
                }

                cor_destaque(gramatura_new);

                if (!valida_numeros(rend_mt_new.getText().toString(), CalcTEX.rend_mt.getText().toString())) {
                    cor_alerta(CalcTEX.rend_mt);
                }
                break;

            // Width and grammage: metre yield = 1000 / (width × NR_FOLHAS × g/m2) and m2 yield =
            // 1000 / g/m2. With 1.5 m, 200 g/m2 and NR_FOLHAS 1 this gives 3.33 and 5.00. For
            // types 6 and 7 the width cancels out: 250 mm and 50 g/m give 200 g/m2 and 1000 /
            // (0.25 × 200) = 20.00 m/kg.
            case "1100":
                largura_new.setText(String.format("%.2f", nr_lar));
                cor_invisivel(largura_new);

                if (((TP_TECIDO != 3) && (TP_TECIDO != 4) && (TP_TECIDO != 6) && (TP_TECIDO != 7))) {
                    gramatura_new.setText(String.format("%.0f", nr_gram_m2));
                } else {
                    gramatura_new.setText(String.format("%.2f", nr_gram));
                }

                cor_invisivel(gramatura_new);

                if ((TP_TECIDO == 6) || (TP_TECIDO == 7)) {
                    rend_mt_new.setText(calc_rend_metro(nr_lar / 1000, nr_gram_m2));
                } else {
                    rend_mt_new.setText(calc_rend_metro(nr_lar, nr_gram_m2));
                }

                cor_destaque(rend_mt_new);

                rend_m2_new.setText(calc_rend_metro2(nr_gram_m2));
                cor_destaque(rend_m2_new);
                break;
            // Same as "1100", then the typed m2 yield is checked against the derived one.
            case "1101":
                largura_new.setText(String.format("%.2f", nr_lar));
                cor_invisivel(largura_new);

                if (((TP_TECIDO != 3) && (TP_TECIDO != 4) && (TP_TECIDO != 6) && (TP_TECIDO != 7))) {
                    gramatura_new.setText(String.format("%.0f", nr_gram_m2));
                } else {
                    gramatura_new.setText(String.format("%.2f", nr_gram));
                }

                cor_invisivel(gramatura_new);

                if ((TP_TECIDO == 6) || (TP_TECIDO == 7)) {
                    rend_mt_new.setText(calc_rend_metro(nr_lar / 1000, nr_gram_m2));
                } else {
                    rend_mt_new.setText(calc_rend_metro(nr_lar, nr_gram_m2));
                }

                cor_destaque(rend_mt_new);

                rend_m2_new.setText(calc_rend_metro2(nr_gram_m2));
                cor_destaque(rend_m2_new);

                if (!valida_numeros(rend_m2_new.getText().toString(), CalcTEX.rend_m2.getText().toString())) {
                    cor_alerta(CalcTEX.rend_m2);
                }
                break;
            // Same as "1100", then the typed metre yield is checked against the derived one.
            case "1110":
                largura_new.setText(String.format("%.2f", nr_lar));
                cor_invisivel(largura_new);

                if (((TP_TECIDO != 3) && (TP_TECIDO != 4) && (TP_TECIDO != 6) && (TP_TECIDO != 7))) {
                    gramatura_new.setText(String.format("%.0f", nr_gram_m2));
                } else {
                    gramatura_new.setText(String.format("%.2f", nr_gram));
                }

                cor_invisivel(gramatura_new);

                if ((TP_TECIDO == 6) || (TP_TECIDO == 7)) {
                    rend_mt_new.setText(calc_rend_metro(nr_lar / 1000, nr_gram_m2));
                } else {
                    rend_mt_new.setText(calc_rend_metro(nr_lar, nr_gram_m2));
                }

                cor_destaque(rend_mt_new);

                rend_m2_new.setText(calc_rend_metro2(nr_gram_m2));
                cor_destaque(rend_m2_new);

                if (!valida_numeros(rend_mt_new.getText().toString(), CalcTEX.rend_mt.getText().toString())) {
                    cor_alerta(CalcTEX.rend_mt);
                }
                break;
            // All four typed: width and grammage drive every derived value, and each typed yield
            // that differs at two decimals is painted red.
            case "1111":
                largura_new.setText(String.format("%.2f", nr_lar));
                cor_invisivel(largura_new);

                if (((TP_TECIDO != 3) && (TP_TECIDO != 4) && (TP_TECIDO != 6) && (TP_TECIDO != 7))) {
                    gramatura_new.setText(String.format("%.0f", nr_gram_m2));
                } else {
                    gramatura_new.setText(String.format("%.2f", nr_gram));
                }

                cor_invisivel(gramatura_new);

                if ((TP_TECIDO == 6) || (TP_TECIDO == 7)) {
                    rend_mt_new.setText(calc_rend_metro(nr_lar / 1000, nr_gram_m2));
                } else {
                    rend_mt_new.setText(calc_rend_metro(nr_lar, nr_gram_m2));
                }

                cor_destaque(rend_mt_new);

                rend_m2_new.setText(calc_rend_metro2(nr_gram_m2));
                cor_destaque(rend_m2_new);

                if (!valida_numeros(rend_m2_new.getText().toString(), CalcTEX.rend_m2.getText().toString())) {
                    cor_alerta(CalcTEX.rend_m2);
                }
                if (!valida_numeros(rend_mt_new.getText().toString(), CalcTEX.rend_mt.getText().toString())) {
                    cor_alerta(CalcTEX.rend_mt);
                }
                break;
        }
    }

    /**
     * Fills the price grid from the typed price and the derived width and yields in the *_new
     * views, so calcula_dados must run first. An empty price leaves every output at zero.
     * Non-numeric text in any of the views read makes Double.valueOf throw.
     */
    static void calcula_precos() {
        String txt = preco.getText().toString().trim();

        txt = txt.replace(",", ".");

        // Derived views are read as displayed, so the prices use the two-decimal figures the user
        // sees.
        String txt_lar = largura_new.getText().toString();
        txt_lar = txt_lar.replace(",", ".");
        String txt_rend_mt = rend_mt_new.getText().toString();
        txt_rend_mt = txt_rend_mt.replace(",", ".");
        String txt_rend_m2 = rend_m2_new.getText().toString();
        txt_rend_m2 = txt_rend_m2.replace(",", ".");

        // Outputs are zeroed before computing, so a branch that skips a value leaves zero rather
        // than an old result.
        preco_mt.setText(my_this.getResources().getString(R.string.zero_decimal));
        preco_m2.setText(my_this.getResources().getString(R.string.zero_decimal));
        if (FG_CAMBIO) {
            preco_cambio.setText(my_this.getResources().getString(R.string.zero_decimal));
        }
        preco_cambio_mt.setText(my_this.getResources().getString(R.string.zero_decimal));
        preco_cambio_m2.setText(my_this.getResources().getString(R.string.zero_decimal));

        if (!txt.equals("")) {
            Double vl = Double.valueOf(txt);    // preço informado

            preco.setText(String.format("%.2f", vl));

            // Empty derived views count as 0, which skips the prices that depend on them.
            if (txt_rend_mt.equals("")) {
                txt_rend_mt = "0";
            }

            if (txt_rend_m2.equals("")) {
                txt_rend_m2 = "0";
            }

            if (txt_lar.equals("")) {
                txt_lar = "0";
            }

            Double nr_lar;

            // The width is needed in metres, so the millimetre widths of types 6 and 7 are divided
            // by 1000.
            if ((TP_TECIDO == 6) || (TP_TECIDO == 7)) {
                nr_lar = Double.valueOf(txt_lar) / 1000;
            } else {
                nr_lar = Double.valueOf(txt_lar);
            }

            Double nr_rend_mt = Double.valueOf(txt_rend_mt);
            Double nr_rend_m2 = Double.valueOf(txt_rend_m2);

            // The prices shown in preco_mt and preco_m2, which the exchange row converts.
            Double nr_preco_mt = 0.0, nr_preco_m2 = 0.0;

            // Second price column. Up to type 3 the price is per kg, so dividing by metres per kg
            // gives the price per metre: 30 / 3 m/kg = 10.00. Above 3 the price is per metre (per
            // km for type 7, hence the / 1000), so multiplying by metres per kg gives the price
            // per kg: 2 × 3.33 = 6.66.
            if (nr_rend_mt != 0) {
                if (TP_TECIDO > 3) {
                    if (TP_TECIDO == 7) {
                        nr_preco_mt = (vl / 1000) * nr_rend_mt;
                    } else {
                        nr_preco_mt = vl * nr_rend_mt;
                    }
                } else {
                    nr_preco_mt = vl / nr_rend_mt;
                }
                preco_mt.setText(String.format("%.2f", nr_preco_mt));
            }

            // Third column, price per m2. Up to type 3 it is price per kg / m2 per kg, so 30 / 5 =
            // 6.00. Above 3 it is price per metre / width in metres, so 2 per metre at 1.5 m gives
            // 1.33, and it stays 0.00 without a width. Both branches require a non-zero m2 yield,
            // although only the first divides by it.
            if (nr_rend_m2 != 0) {
                if (TP_TECIDO > 3) {
                    if (nr_lar != 0) {
                        if (TP_TECIDO == 7) {
                            nr_preco_m2 = (vl / 1000) / nr_lar;
                        } else {
                            nr_preco_m2 = vl / nr_lar;
                        }
                    }
                } else {
                    nr_preco_m2 = vl / nr_rend_m2;
                }
                preco_m2.setText(String.format("%.2f", nr_preco_m2));
            }

            // Converts the typed price and the two derived prices into the second currency. When
            // TP_MOEDA equals the moeda_RS string the amounts are divided by the rate, otherwise
            // multiplied, so 50 at rate 5 gives 10.00 or 250.00. A zero rate leaves every
            // converted price at zero.
            if (FG_CAMBIO) {
                Double taxa = Double.valueOf(VLR_CAMBIO.replace(",", "."));

                if (taxa == 0) {
                    preco_cambio.setText(my_this.getResources().getString(R.string.zero_decimal));
                } else if (TP_MOEDA.equals(my_this.getResources().getString(R.string.moeda_RS))) {
                    Double resultado = vl / taxa;
                    preco_cambio.setText(String.format("%.2f", resultado));
                } else {
                    Double resultado = vl * taxa;
                    preco_cambio.setText(String.format("%.2f", resultado));
                }

                // The unrounded nr_preco_mt and nr_preco_m2 are converted, not the two-decimal
                // text on screen.
                if (taxa != 0) {
                    if (nr_rend_mt != 0) {
                        if (TP_MOEDA.equals(my_this.getResources().getString(R.string.moeda_RS))) {
                            Double resultado = nr_preco_mt / taxa;
                            preco_cambio_mt.setText(String.format("%.2f", resultado));
                        } else {
                            Double resultado = nr_preco_mt * taxa;
                            preco_cambio_mt.setText(String.format("%.2f", resultado));
                        }
                    }

                    if (nr_rend_m2 != 0) {
                        if (TP_MOEDA.equals(my_this.getResources().getString(R.string.moeda_RS))) {
                            Double resultado = nr_preco_m2 / taxa;
                            preco_cambio_m2.setText(String.format("%.2f", resultado));
                        } else {
                            Double resultado = nr_preco_m2 * taxa;
                            preco_cambio_m2.setText(String.format("%.2f", resultado));
                        }
                    }
                }
            }
        }
    }

    /**
     * Grams per square metre from m2 per kg, without decimals: 5 gives "200". A zero yield puts
     * Infinity in the text.
     */
    static String calc_gramatura(Double nr_rend_m2) {
        return String.format("%.0f", (1000 / nr_rend_m2));
    }

    /**
     * Grams per square metre from width and metres per kg: 1 / (metre yield / 1000 × width ×
     * NR_FOLHAS). 3 m/kg at 1.5 m with NR_FOLHAS 1 gives 222.22.
     */
    static String calc_gramatura_B(Double nr_lar, Double nr_rend_mt) {
        return String.format("%.2f", 1 / ((nr_rend_mt / 1000 * nr_lar) * Double.valueOf(NR_FOLHAS)));
    }

    /**
     * Grams per metre from metres per kg: 20 m/kg gives 50.00.
     */
    static String calc_gramatura_C(Double nr_rend_mt) {
        return String.format("%.2f", (1000 / nr_rend_mt));
    }

    /**
     * Grams per metre from width and m2 per kg: (1000 / m2 yield) × width × NR_FOLHAS, so 5 m2/kg
     * at 1.5 m gives 300.00.
     */
    static String calc_gramatura_D(Double nr_lar, Double nr_rend_m2) {
        return String.format("%.2f", ((1000 / nr_rend_m2) * (nr_lar * Double.valueOf(NR_FOLHAS))));
    }


    /**
     * Metres per kg from width in metres and g/m2: 1000 / (width × NR_FOLHAS × g/m2). 1.5 m and
     * 200 g/m2 give 3.33.
     */
    static String calc_rend_metro(Double nr_lar, Double nr_gram) {
        return String.format("%.2f", ((1 / (nr_lar * Double.valueOf(NR_FOLHAS) * nr_gram)) * 1000));
    }

    /**
     * Metres per kg from m2 per kg: m2 yield / (width × NR_FOLHAS), so 5 and 1.5 give 3.33.
     */
    static String calc_rend_metro_B(Double nr_lar, Double nr_rend_m2) {
        return String.format("%.2f", (nr_rend_m2 / (nr_lar * Double.valueOf(NR_FOLHAS))));
    }

    /**
     * Square metres per kg from g/m2: 200 gives 5.00 and zero gives Infinity.
     */
    static String calc_rend_metro2(Double nr_gram) {
        return String.format("%.2f", (1 / nr_gram) * 1000);
    }

    /**
     * Square metres per kg from metres per kg: metre yield × width × NR_FOLHAS, so 3 and 1.5 give
     * 4.50.
     */
    static String calc_rend_metro2_B(Double nr_lar, Double nr_rend_mt) {
        return String.format("%.2f", (nr_rend_mt * nr_lar) * Double.valueOf(NR_FOLHAS));
    }

    /**
     * Width in metres as m2 yield / metre yield / NR_FOLHAS, so 4.5 and 3 give 1.50.
     */
    static String calc_largura(Double nr_rend_mt, Double nr_rend_m2) {
        return String.format("%.2f", ((nr_rend_m2 / nr_rend_mt) / Double.valueOf(NR_FOLHAS)));
    }

    /**
     * The same width scaled to millimetres: 1.50 m becomes 1500.00.
     */
    static String calc_largura_mm(Double nr_rend_mt, Double nr_rend_m2) {
        return String.format("%.2f", ((nr_rend_m2 / nr_rend_mt) / Double.valueOf(NR_FOLHAS)) * 1000);
    }

    /**
     * Resets the piece screen: the defaults go into count and losses, the other per-piece inputs
     * are emptied and the purchase outputs are zeroed.
     */
    static void limpa_valores_T2() {
        limpa_valores_informados_T2();
        limpa_valores_calculados_T2();
    }

    static void limpa_valores_informados_T2() {
        qt_pecas.setText(QT_PECAS.toString());
        perdas.setText(PERDAS.toString());
        limpa_valor_edit(qt_pecas_kg);
        limpa_valor_edit(qt_pecas_mt);
        limpa_valor_edit(qt_mt_peca);
        limpa_valor_edit(qt_gram_peca);

        ajusta_cores_T2();
    }

    /**
     * Restores the default colours on the piece inputs, which removes the alert colours that
     * calcula_necessidade sets. Grams per piece and losses use the darker second style.
     */
    static void ajusta_cores_T2() {
        cor_padrao_edit(qt_pecas);

        cor_padrao_edit(qt_pecas_kg);
        cor_padrao_edit(qt_pecas_mt);
        cor_padrao_edit(qt_mt_peca);
        cor_padrao2_edit(qt_gram_peca);
        cor_padrao2_edit(perdas);
    }

    static void limpa_valores_calculados_T2() {
        limpa_inteiro(qt_compra);
        limpa_valor_decimal(vlr_compra);
    }

    /**
     * Computes the fabric to buy for qt_pecas pieces. Each filled per-piece figure is converted
     * into one measure per piece: grams for types up to 3, metres above 3. The largest becomes the
     * reference, and any figure more than 3 % below it stops the calculation with alerts.
     * Otherwise quantity = reference × pieces, truncated to whole kg or metres, and value =
     * quantity × preco_T2. With exibe_msg true an empty count, yield or loss field stops with a
     * message; with false the calculation continues with zeros.
     */
    static void calcula_necessidade(Boolean exibe_msg) {
        String txt = qt_pecas.getText().toString().trim();
        txt = txt.replace(",", ".");
        // verifica se campo qtd está vazio
        Boolean c_campo_vazio = false;
        if (txt.equals("")) {
            c_campo_vazio = true;
        }
        String txt_perdas = perdas.getText().toString().trim();
        txt_perdas = txt_perdas.replace(",", ".");
        // verifica se campo perdas está vazio
        Boolean c_perdas_vazio = false;
        if (txt_perdas.equals("")) {
            c_perdas_vazio = true;
        }
        String txt_rend = rend_mt_T2.getText().toString().trim();
        txt_rend = txt_rend.replace(",", ".");

        String txt_preco = preco_T2.getText().toString().trim();
        txt_preco = txt_preco.replace(",", ".");

        String txt_pecas_kg = qt_pecas_kg.getText().toString().trim();
        txt_pecas_kg = txt_pecas_kg.replace(",", ".");
        String txt_pecas_mt = qt_pecas_mt.getText().toString().trim();
        txt_pecas_mt = txt_pecas_mt.replace(",", ".");
        String txt_mt_peca = qt_mt_peca.getText().toString().trim();
        txt_mt_peca = txt_mt_peca.replace(",", ".");
        String txt_gram_peca = qt_gram_peca.getText().toString().trim();
        txt_gram_peca = txt_gram_peca.replace(",", ".");

        // Outputs start at zero, so every early return leaves them cleared.
        qt_compra.setText(my_this.getResources().getString(R.string.zero_000));
        vlr_compra.setText(my_this.getResources().getString(R.string.zero_decimal));

        ajusta_cores_T2();  // remove cor do campo com divergência

        Double nr_qt_pcs = 0.0, nr_preco = 0.0, nr_pecas_kg = 0.0, nr_pecas_mt = 0.0, nr_mt_peca = 0.0,
                nr_gram_peca = 0.0, nr_perdas = 0.0;

        // With exibe_msg false an empty count stays 0 and the run continues, which gives a zero
        // quantity and value.
        if (!c_campo_vazio) {
            nr_qt_pcs = Double.valueOf(txt);
        } else if (exibe_msg) {
            cor_alerta(qt_pecas);
            Geral.msgbox(my_this, my_this.getString(R.string.msg_qt_vazio));
            return;
        }

        // The price is read as typed. An empty price makes the value zero, so vlr_compra keeps its
        // zero text.
        if (!txt_preco.equals("")) {
            nr_preco = Double.valueOf(txt_preco);
        }

        if (!txt_pecas_kg.equals("")) {
            nr_pecas_kg = Double.valueOf(txt_pecas_kg);
            qt_pecas_kg.setText(String.format("%.2f", nr_pecas_kg));
        }

        if (!txt_pecas_mt.equals("")) {
            nr_pecas_mt = Double.valueOf(txt_pecas_mt);
            qt_pecas_mt.setText(String.format("%.2f", nr_pecas_mt));
        }

        if (!txt_mt_peca.equals("")) {
            nr_mt_peca = Double.valueOf(txt_mt_peca);
            qt_mt_peca.setText(String.format("%.2f", nr_mt_peca));
        }

        if (!txt_gram_peca.equals("")) {
            nr_gram_peca = Double.valueOf(txt_gram_peca);
            // Grams per piece are shown without decimals, unlike the other three per-piece fields.
            qt_gram_peca.setText(String.format("%.0f", nr_gram_peca));
        }

        // construção do código binário a ser analisado
        String parametros;
        // Four-character key of the filled fields, in the order pieces per kg, pieces per metre,
        // metres per piece, grams per piece. The switch below only fills the reference values
        // whose digit is '1'; the others stay 0 and drop out of the comparison.
        parametros = (nr_pecas_kg == 0) ? "0" : "1";
        parametros += (nr_pecas_mt == 0) ? "0" : "1";
        parametros += (nr_mt_peca == 0) ? "0" : "1";
        parametros += (nr_gram_peca == 0) ? "0" : "1";

        Double nr_rend = 0.0;
        // Geral.checa_zero decides whether the yield text counts as zero. In that case nr_rend
        // stays 0, and the calc_pecas helpers that need it return 0.
        if (!Geral.checa_zero(txt_rend)) {
            nr_rend = Double.valueOf(txt_rend); // rendimento / kg
        } else if (exibe_msg) {
            // The yield is required only when every filled field depends on it. For types above 3
            // that is pieces per kg and grams per piece; for the rest, pieces per metre and metres
            // per piece.
            if (TP_TECIDO > 3) {
                if (parametros.equals("1000") || parametros.equals("0001") || parametros.equals("1001")) {
                    Geral.msgbox(my_this, my_this.getString(R.string.msg_rend_vazio));
                    return;
                }
            } else {
                if (parametros.equals("0100") || parametros.equals("0010") || parametros.equals("0110")) {
                    Geral.msgbox(my_this, my_this.getString(R.string.msg_rend_vazio));
                    return;
                }
            }
        }

        // When the loss field is empty and exibe_msg is false, losses stay 0, so calc_pecas_4 and
        // calc_pecas_8 take grams per piece with no losses.
        if (!txt_perdas.equals("")) {
            nr_perdas = Double.valueOf(txt_perdas);
        } else if ((exibe_msg) && (c_perdas_vazio)) {
            cor_alerta(perdas);
            Geral.msgbox(my_this, my_this.getString(R.string.msg_perdas_vazio));
            return;
        }

        // Per-piece measures, all in one unit: grams per piece for types up to 3, metres per piece
        // above 3. Unfilled ones stay 0 and drop out of the comparison below.
        Double nr_tec_pcs_kg = 0.0, nr_tec_pcs_mt = 0.0, nr_tec_pcs_mtpc = 0.0, nr_tec_pcs_gramPC = 0.0;

        // Each of the sixteen keys has a case that calls the helper for every '1' digit. Types up
        // to 3 use the grams helpers 1 to 4, and types above 3 use the metres helpers 5 to 8.
        switch (parametros) {
            case "0000": // tudo vazio
                break;
            case "1000":
                if (TP_TECIDO > 3) {
                    nr_tec_pcs_kg = calc_pecas_5(nr_pecas_kg, nr_rend);
                } else {
                    nr_tec_pcs_kg = calc_pecas_1(nr_pecas_kg);
                }
                break;

            case "0100":
                if (TP_TECIDO > 3) {
                    nr_tec_pcs_mt = calc_pecas_6(nr_pecas_mt);
                } else {
                    nr_tec_pcs_mt = calc_pecas_2(nr_pecas_mt, nr_rend);
                }
                break;

            case "0010":
                if (TP_TECIDO > 3) {
                    nr_tec_pcs_mtpc = calc_pecas_7(nr_mt_peca);
                } else {
                    nr_tec_pcs_mtpc = calc_pecas_3(nr_mt_peca, nr_rend);
                }
                break;

            case "0001":
                if (TP_TECIDO > 3) {
                    nr_tec_pcs_gramPC = calc_pecas_8(nr_gram_peca, nr_rend, nr_perdas);
                } else {
                    nr_tec_pcs_gramPC = calc_pecas_4(nr_gram_peca, nr_perdas);
                }
                break;

            case "1100":
                if (TP_TECIDO > 3) {
                    nr_tec_pcs_kg = calc_pecas_5(nr_pecas_kg, nr_rend);
                    nr_tec_pcs_mt = calc_pecas_6(nr_pecas_mt);
                } else {
                    nr_tec_pcs_kg = calc_pecas_1(nr_pecas_kg);
                    nr_tec_pcs_mt = calc_pecas_2(nr_pecas_mt, nr_rend);
                }
                break;

            case "0110":
                if (TP_TECIDO > 3) {
                    nr_tec_pcs_mt = calc_pecas_6(nr_pecas_mt);
                    nr_tec_pcs_mtpc = calc_pecas_7(nr_mt_peca);
                } else {
                    nr_tec_pcs_mt = calc_pecas_2(nr_pecas_mt, nr_rend);
                    nr_tec_pcs_mtpc = calc_pecas_3(nr_mt_peca, nr_rend);
                }
                break;

            case "0101":
                if (TP_TECIDO > 3) {
                    nr_tec_pcs_mt = calc_pecas_6(nr_pecas_mt);
                    nr_tec_pcs_gramPC = calc_pecas_8(nr_gram_peca, nr_rend, nr_perdas);
                } else {
                    nr_tec_pcs_mt = calc_pecas_2(nr_pecas_mt, nr_rend);
                    nr_tec_pcs_gramPC = calc_pecas_4(nr_gram_peca, nr_perdas);
                }
                break;

            case "0011":
                if (TP_TECIDO > 3) {
                    nr_tec_pcs_mtpc = calc_pecas_7(nr_mt_peca);
                    nr_tec_pcs_gramPC = calc_pecas_8(nr_gram_peca, nr_rend, nr_perdas);
                } else {
                    nr_tec_pcs_mtpc = calc_pecas_3(nr_mt_peca, nr_rend);
                    nr_tec_pcs_gramPC = calc_pecas_4(nr_gram_peca, nr_perdas);
                }
                break;

            case "1011":
                if (TP_TECIDO > 3) {
                    nr_tec_pcs_kg = calc_pecas_5(nr_pecas_kg, nr_rend);
                    nr_tec_pcs_mtpc = calc_pecas_7(nr_mt_peca);
                    nr_tec_pcs_gramPC = calc_pecas_8(nr_gram_peca, nr_rend, nr_perdas);
                } else {
                    nr_tec_pcs_kg = calc_pecas_1(nr_pecas_kg);
                    nr_tec_pcs_mtpc = calc_pecas_3(nr_mt_peca, nr_rend);
                    nr_tec_pcs_gramPC = calc_pecas_4(nr_gram_peca, nr_perdas);
                }
                break;

            case "1101":
                if (TP_TECIDO > 3) {
                    nr_tec_pcs_kg = calc_pecas_5(nr_pecas_kg, nr_rend);
                    nr_tec_pcs_mt = calc_pecas_6(nr_pecas_mt);
                    nr_tec_pcs_gramPC = calc_pecas_8(nr_gram_peca, nr_rend, nr_perdas);
                } else {
                    nr_tec_pcs_kg = calc_pecas_1(nr_pecas_kg);
                    nr_tec_pcs_mt = calc_pecas_2(nr_pecas_mt, nr_rend);
                    nr_tec_pcs_gramPC = calc_pecas_4(nr_gram_peca, nr_perdas);
                }
                break;

            case "1110":
                if (TP_TECIDO > 3) {
                    nr_tec_pcs_kg = calc_pecas_5(nr_pecas_kg, nr_rend);
                    nr_tec_pcs_mt = calc_pecas_6(nr_pecas_mt);
                    nr_tec_pcs_mtpc = calc_pecas_7(nr_mt_peca);
                } else {
                    nr_tec_pcs_kg = calc_pecas_1(nr_pecas_kg);
                    nr_tec_pcs_mt = calc_pecas_2(nr_pecas_mt, nr_rend);
                    nr_tec_pcs_mtpc = calc_pecas_3(nr_mt_peca, nr_rend);
                }
                break;

            case "0111":
                if (TP_TECIDO > 3) {
                    nr_tec_pcs_mt = calc_pecas_6(nr_pecas_mt);
                    nr_tec_pcs_mtpc = calc_pecas_7(nr_mt_peca);
                    nr_tec_pcs_gramPC = calc_pecas_8(nr_gram_peca, nr_rend, nr_perdas);
                } else {
                    nr_tec_pcs_mt = calc_pecas_2(nr_pecas_mt, nr_rend);
                    nr_tec_pcs_mtpc = calc_pecas_3(nr_mt_peca, nr_rend);
                    nr_tec_pcs_gramPC = calc_pecas_4(nr_gram_peca, nr_perdas);
                }
                break;

            case "1111":
                if (TP_TECIDO > 3) {
                    nr_tec_pcs_kg = calc_pecas_5(nr_pecas_kg, nr_rend);
                    nr_tec_pcs_mt = calc_pecas_6(nr_pecas_mt);
                    nr_tec_pcs_mtpc = calc_pecas_7(nr_mt_peca);
                    nr_tec_pcs_gramPC = calc_pecas_8(nr_gram_peca, nr_rend, nr_perdas);
                } else {
                    nr_tec_pcs_kg = calc_pecas_1(nr_pecas_kg);
                    nr_tec_pcs_mt = calc_pecas_2(nr_pecas_mt, nr_rend);
                    nr_tec_pcs_mtpc = calc_pecas_3(nr_mt_peca, nr_rend);
                    nr_tec_pcs_gramPC = calc_pecas_4(nr_gram_peca, nr_perdas);
                }
                break;

            case "1010":
                if (TP_TECIDO > 3) {
                    nr_tec_pcs_kg = calc_pecas_5(nr_pecas_kg, nr_rend);
                    nr_tec_pcs_mtpc = calc_pecas_7(nr_mt_peca);
                } else {
                    nr_tec_pcs_kg = calc_pecas_1(nr_pecas_kg);
                    nr_tec_pcs_mtpc = calc_pecas_3(nr_mt_peca, nr_rend);
                }
                break;

            case "1001":
                if (TP_TECIDO > 3) {
                    nr_tec_pcs_kg = calc_pecas_5(nr_pecas_kg, nr_rend);
                    nr_tec_pcs_gramPC = calc_pecas_8(nr_gram_peca, nr_rend, nr_perdas);
                } else {
                    nr_tec_pcs_kg = calc_pecas_1(nr_pecas_kg);
                    nr_tec_pcs_gramPC = calc_pecas_4(nr_gram_peca, nr_perdas);
                }
                break;
        }

        Double nr_tec_pcs_calc = 0.0;
        // nr_tipo records which field supplied the reference: 1 pieces per kg, 2 pieces per metre,
        // 3 metres per piece, 4 grams per piece.
        Integer nr_tipo = 0;

        // o maior valor calculado serve de referência
        if (nr_tec_pcs_mt > nr_tec_pcs_kg) {
            // Strict comparisons make earlier fields win ties, so equal kg and metre figures keep
            // nr_tipo 1. With nothing filled the reference is 0 and nr_tipo is 1.
            nr_tec_pcs_calc = nr_tec_pcs_mt;
            nr_tipo = 2;
        } else {
            nr_tec_pcs_calc = nr_tec_pcs_kg;
            nr_tipo = 1;
        }

        if (nr_tec_pcs_mtpc > nr_tec_pcs_calc) {
            nr_tec_pcs_calc = nr_tec_pcs_mtpc;
            nr_tipo = 3;
        }

        if (nr_tec_pcs_gramPC > nr_tec_pcs_calc) {
            nr_tec_pcs_calc = nr_tec_pcs_gramPC;
            nr_tipo = 4;
        }

        // Reset on every run that gets this far, so corpo_tecido reports the outcome of the latest
        // complete check.
        FG_VARIACAO = true;

        // valida_variacao compares each filled figure with the reference, and the reference itself
        // always passes because its difference is zero. For example, with a 200 g reference, 190 g
        // is 5 % off and fails, while 195 g is 2.5 % off and passes.
        if ((nr_tec_pcs_kg > 0) && (!valida_variacao(nr_tec_pcs_kg, nr_tec_pcs_calc))) {
            FG_VARIACAO = false;
            cor_alerta(qt_pecas_kg);
        }
        if ((nr_tec_pcs_mt > 0) && (!valida_variacao(nr_tec_pcs_mt, nr_tec_pcs_calc))) {
            FG_VARIACAO = false;
            cor_alerta(qt_pecas_mt);
        }
        if ((nr_tec_pcs_mtpc > 0) && (!valida_variacao(nr_tec_pcs_mtpc, nr_tec_pcs_calc))) {
            FG_VARIACAO = false;
            cor_alerta(qt_mt_peca);
        }
        if ((nr_tec_pcs_gramPC > 0) && (!valida_variacao(nr_tec_pcs_gramPC, nr_tec_pcs_calc))) {
            FG_VARIACAO = false;
            cor_alerta(qt_gram_peca);
        }

        // On any failure the reference field is painted red as well, so both sides of the
        // disagreement are marked, and the purchase outputs stay at zero.
        if (!FG_VARIACAO) {
            switch (nr_tipo) {
                case 1:
                    cor_alerta(qt_pecas_kg);
                    break;
                case 2:
                    cor_alerta(qt_pecas_mt);
                    break;
                case 3:
                    cor_alerta(qt_mt_peca);
                    break;
                case 4:
                    cor_alerta(qt_gram_peca);
                    break;
            }
            Geral.msgbox(my_this, my_this.getString(R.string.msg_variacao));
            return;
        }

        Double nr_tec_kg, nr_tec_mt;

        // Above type 3, metres = metres per piece × pieces, truncated to whole metres: 0.5 × 1001
        // = 500.5 gives 500. Up to type 3, kg = grams per piece × pieces / 1000, truncated: 200 ×
        // 1234 / 1000 = 246.8 gives 246. The int cast truncates toward zero and clamps values
        // beyond the int range.
        if (TP_TECIDO > 3) {
            nr_tec_kg = nr_tec_pcs_calc * nr_qt_pcs / nr_rend;
            nr_tec_mt = nr_tec_pcs_calc * nr_qt_pcs;
            nr_tec_mt = (double) ((int) (double) nr_tec_mt);
        } else {
            nr_tec_kg = nr_tec_pcs_calc * (nr_qt_pcs / 1000);
            nr_tec_mt = nr_tec_pcs_calc * (nr_qt_pcs / 1000) * nr_rend;
            nr_tec_kg = (double) ((int) (double) nr_tec_kg);
        }

        // Only the truncated measure that matches the type is shown; a zero kg result keeps the
        // zero text set at the start.
        if (TP_TECIDO > 3) {
            if (nr_tec_mt == 0) {
                qt_compra.setText(my_this.getResources().getString(R.string.zero_000));
            } else {
                qt_compra.setText(String.format("%.0f", nr_tec_mt) + " m");
            }
        } else {
            if (nr_tec_kg != 0) {
                qt_compra.setText(String.format("%.0f", nr_tec_kg) + " kg");
            }
        }

        Double nr_valor;

        if (TP_TECIDO > 3) {
            // Type 7 is priced per km.
            nr_valor = nr_tec_mt * (TP_TECIDO == 7 ? nr_preco / 1000 : nr_preco);
        } else {
            // The value uses the truncated quantity. 246 kg at 12.50 per kg gives 3075.00, and 500
            // m at 2 per metre gives 1000.00, as does type 7 at 2000 per km.
            nr_valor = nr_tec_kg * nr_preco;
        }

        // A zero value leaves vlr_compra at its zero text; otherwise Geral.formataMoeda formats it
        // with the TP_MOEDA label.
        if (nr_valor != 0) {
            vlr_compra.setText(Geral.formataMoeda(TP_MOEDA, nr_valor));
        }
    }

    /**
     * Returns false when nr_base differs from nr_referencia by more than 3 % of the reference;
     * exactly 3 % passes. With reference 100, a base of 97 passes and 96.9 fails. Callers pass
     * only positive bases that are not above the reference.
     */
    static Boolean valida_variacao(Double nr_base, Double nr_referencia) {
        Double nr_sub = Math.abs(nr_referencia - nr_base);
        nr_sub = nr_sub / nr_referencia * 100;

        if (nr_sub > 3) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Grams per piece from pieces per kg: 1000 / pieces per kg, so 5 pieces per kg gives 200. Zero
     * means not filled and returns 0.
     */
    static Double calc_pecas_1(Double nr_pecas_kg) {
        if (nr_pecas_kg == 0) {
            return 0.0;
        }

        return 1 / nr_pecas_kg * 1000;
    }

    /**
     * Grams per piece from pieces per metre and metres per kg: 1000 / (pieces per metre × metres
     * per kg). 2 pieces per metre at 2.5 m/kg gives 200; if either input is 0 the result is 0.
     */
    static Double calc_pecas_2(Double nr_pecas_mt, Double nr_rend) {
        if ((nr_pecas_mt == 0) || (nr_rend == 0)) {
            return 0.0;
        }

        return 1 / (nr_pecas_mt * nr_rend) * 1000;
    }

    /**
     * Grams per piece from metres per piece: metres per piece / metres per kg × 1000, so 0.5 m at
     * 2.5 m/kg gives 200.
     */
    static Double calc_pecas_3(Double nr_mt_peca, Double nr_rend) {
        if ((nr_mt_peca == 0) || (nr_rend == 0)) {
            return 0.0;
        }

        return 1 / (nr_rend / nr_mt_peca) * 1000;
    }

    /**
     * Grams per piece grossed up for the loss percentage. Example: 180 g with 10 % losses gives
     * 200. Losses of 0 return the grams unchanged; 100 % gives Infinity.
     */
    static Double calc_pecas_4(Double nr_gram_peca, Double nr_perdas) {
        if (nr_gram_peca == 0) {
            return 0.0;
        }

        return nr_gram_peca / (1 - (nr_perdas / 100));
    }

    /**
     * Metres per piece from pieces per kg: yield / value. Example: 5 pieces per kg at 2.5 m/kg
     * gives 0.5.
     */
    static Double calc_pecas_5(Double nr_pecas_kg, Double nr_rend) {
        if ((nr_pecas_kg == 0) || (nr_rend == 0)) {
            return 0.0;
        }

        return nr_rend / nr_pecas_kg;
    }

    /**
     * Metres per piece from pieces per metre: 4 pieces per metre give 0.25.
     */
    static Double calc_pecas_6(Double nr_pecas_mt) {
        if (nr_pecas_mt == 0) {
            return 0.0;
        }

        return 1 / nr_pecas_mt;
    }

    /**
     * Metres per piece are already in the shared unit; 0 stays 0 and is excluded.
     */
    static Double calc_pecas_7(Double nr_mt_peca) {
        return nr_mt_peca;
    }

    /**
     * Metres per piece from grams per piece. The grams are grossed up for losses as in
     * calc_pecas_4, turned into kg per piece and multiplied by metres per kg. For example, 180 g
     * with 10 % losses becomes 200 g, and at 2.5 m/kg that gives 2.5 / 5 = 0.5 m.
     */
    static Double calc_pecas_8(Double nr_gram_peca, Double nr_rend, Double nr_perdas) {
        if ((nr_gram_peca == 0) || (nr_rend == 0)) {
            return 0.0;
        }

        return nr_rend / (1000 / (nr_gram_peca / (1 - (nr_perdas / 100))));
    }

    /**
     * Joins the ajuda_versao label, the fixed version prefix and the nr_versao number.
     */
    static String versao() {
        Integer nr_versao = 31;
        return my_this.getString(R.string.ajuda_versao) + " 4.0." + nr_versao.toString();
    }

    /**
     * Builds the shareable text report from what the screens currently show. Values come from the
     * derived *_new views, the price views and, when nr_opcao is 2, the piece screen. Each numeric
     * value is re-parsed, with empty text as 0, and reformatted, so the report uses a consistent
     * number of decimals. Unit labels follow the same TP_TECIDO rules as seta_campos_variaveis,
     * and non-numeric view text makes Double.valueOf throw.
     */
    static String corpo_tecido(int nr_opcao) {
        String[] teci = my_this.getResources().getStringArray(R.array.tecidos_array);
        String moeda = TP_MOEDA + my_this.getString(R.string.moeda_barra);
        String moeda_cambio = TP_MOEDA_CAMBIO + my_this.getString(R.string.moeda_barra);

        // TP_TECIDO is one-based, so type 1 names the first entry of tecidos_array; a type beyond
        // the array length throws.
        String envio = my_this.getString(R.string.tit_tecido) + ": " + teci[TP_TECIDO - 1];
        String valor = largura_new.getText().toString().trim();


        Double nr_val;
        if (valor.equals("")) {
            nr_val = 0.0;
        } else {
            nr_val = Double.valueOf(valor.replace(",", "."));
        }
        envio += my_this.getString(R.string.pula_linha) + "    * " + my_this.getString(R.string.tit_largura) + ": " + String.format("%.2f", nr_val) + " "
                + my_this.getString((TP_TECIDO == 6) || (TP_TECIDO == 7) ? R.string.tit_mm : R.string.tit_mt);

        valor = gramatura_new.getText().toString().trim();
        if (valor.equals("")) {
            nr_val = 0.0;
        } else {
            nr_val = Double.valueOf(valor.replace(",", "."));
        }
        // The grammage is printed without decimals, even for grams-per-metre types whose screen
        // shows two.
        envio += my_this.getString(R.string.pula_linha) + "    * " + my_this.getString(R.string.tit_gramatura) + ": " + String.format("%.0f", nr_val) + " ";
        if ((TP_TECIDO == 3) || (TP_TECIDO == 4) || (TP_TECIDO == 6) || (TP_TECIDO == 7)) {
            envio += my_this.getString(R.string.tit_g_mt);
        } else {
            envio += my_this.getString(R.string.tit_g_m2);
        }
        valor = rend_mt_new.getText().toString().trim();
        if (valor.equals("")) {
            nr_val = 0.0;
        } else {
            nr_val = Double.valueOf(valor.replace(",", "."));
        }
        envio += my_this.getString(R.string.pula_linha) + "    * " + my_this.getString(R.string.tit_rendimento) + ": " + String.format("%.2f", nr_val) + " ";
        envio += my_this.getString(R.string.tit_mt_kg);

        valor = rend_m2_new.getText().toString().trim();
        if (valor.equals("")) {
            nr_val = 0.0;
        } else {
            nr_val = Double.valueOf(valor.replace(",", "."));
        }
        envio += my_this.getString(R.string.pula_linha) + "    * " + my_this.getString(R.string.tit_rendimento) + ": " + String.format("%.2f", nr_val) + " ";
        envio += my_this.getString(R.string.tit_m2_kg);

        valor = preco.getText().toString().trim();
        if (valor.equals("")) {
            nr_val = 0.0;
        } else {
            nr_val = Double.valueOf(valor.replace(",", "."));
        }
        // The price titles repeat the per-unit rules of seta_campos_variaveis: main price per km,
        // metre or kg, second per kg or metre, third per m2.
        envio += my_this.getString(R.string.pula_linha2) + "    * " + my_this.getString(R.string.tit_preco) + ": " + String.format("%.2f", nr_val) + " " + moeda;
        if (TP_TECIDO > 3) {
            envio += my_this.getString(TP_TECIDO == 7 ? R.string.tit_km : R.string.tit_mt);
        } else {
            envio += my_this.getString(R.string.tit_kg);
        }

        valor = preco_mt.getText().toString().trim();
        if (valor.equals("")) {
            nr_val = 0.0;
        } else {
            nr_val = Double.valueOf(valor.replace(",", "."));
        }
        envio += my_this.getString(R.string.pula_linha) + "    * " + my_this.getString(R.string.tit_preco) + ": " + String.format("%.2f", nr_val) + " " + moeda;
        if (TP_TECIDO > 3) {
            envio += my_this.getString(R.string.tit_kg);
        } else {
            envio += my_this.getString(R.string.tit_mt);
        }

        valor = preco_m2.getText().toString().trim();
        if (valor.equals("")) {
            nr_val = 0.0;
        } else {
            nr_val = Double.valueOf(valor.replace(",", "."));
        }
        envio += my_this.getString(R.string.pula_linha) + "    * " + my_this.getString(R.string.tit_preco) + ": " + String.format("%.2f", nr_val) + " " + moeda;
        envio += my_this.getString(R.string.tit_m2);

        // The exchange block appears only when FG_CAMBIO is true and lists the rate and the three
        // converted prices in the second currency.
        if (FG_CAMBIO) {
            valor = cambio.getText().toString().trim();
            if (valor.equals("")) {
                nr_val = 0.0;
            } else {
                nr_val = Double.valueOf(valor.replace(",", "."));
            }
            envio += my_this.getString(R.string.pula_linha2) + "    * " + my_this.getString(R.string.tit_cambio) + ": " + String.format("%.2f", nr_val) + " ";
            envio += my_this.getString(R.string.tit_moeda);
            valor = preco_cambio.getText().toString().trim();
            if (valor.equals("")) {
                nr_val = 0.0;
            } else {
                nr_val = Double.valueOf(valor.replace(",", "."));
            }
            envio += my_this.getString(R.string.pula_linha) + "    * " + my_this.getString(R.string.tit_preco) + ": " + String.format("%.2f", nr_val) + " " + moeda_cambio;
            if (TP_TECIDO > 3) {
                envio += my_this.getString(TP_TECIDO == 7 ? R.string.tit_km : R.string.tit_mt);
            } else {
                envio += my_this.getString(R.string.tit_kg);
            }

            valor = preco_cambio_mt.getText().toString().trim();
            if (valor.equals("")) {
                nr_val = 0.0;
            } else {
                nr_val = Double.valueOf(valor.replace(",", "."));
            }
            envio += my_this.getString(R.string.pula_linha) + "    * " + my_this.getString(R.string.tit_preco) + ": " + String.format("%.2f", nr_val) + " " + moeda_cambio;
            if (TP_TECIDO > 3) {
                envio += my_this.getString(R.string.tit_kg);
            } else {
                envio += my_this.getString(R.string.tit_mt);
            }

            valor = preco_cambio_m2.getText().toString().trim();
            if (valor.equals("")) {
                nr_val = 0.0;
            } else {
                nr_val = Double.valueOf(valor.replace(",", "."));
            }
            envio += my_this.getString(R.string.pula_linha) + "    * " + my_this.getString(R.string.tit_preco) + ": " + String.format("%.2f", nr_val) + " " + moeda_cambio;
            envio += my_this.getString(R.string.tit_m2);
        }

        // Option 2 appends the piece calculation. The count comes from conv_qtde when FG_CONVERTE
        // is set and from qt_pecas otherwise, and the variation message is added when the latest
        // check found a disagreement.
        if (nr_opcao == 2) {
            envio += my_this.getString(R.string.pula_linha2) + my_this.getString(R.string.action_calc_pecas);
            if (FG_CONVERTE) {
                valor = conv_qtde.getText().toString().trim();
                if (valor.equals("")) {
                    nr_val = 0.0;
                } else {
                    nr_val = Double.valueOf(valor.replace(",", "."));
                }
                envio += my_this.getString(R.string.pula_linha) + "    * " + my_this.getString(R.string.config_pecas) + ": " + String.format("%.0f", nr_val);
                if (!FG_VARIACAO) {
                    envio += my_this.getString(R.string.pula_linha2) + my_this.getString(R.string.msg_variacao) + my_this.getString(R.string.pula_linha);
                }

            } else {
                valor = qt_pecas.getText().toString().trim();
                if (valor.equals("")) {
                    nr_val = 0.0;
                } else {
                    nr_val = Double.valueOf(valor.replace(",", "."));
                }
                envio += my_this.getString(R.string.pula_linha) + "    * " + my_this.getString(R.string.config_pecas) + ": " + String.format("%.0f", nr_val);
                if (!FG_VARIACAO) {
                    envio += my_this.getString(R.string.pula_linha2) + my_this.getString(R.string.msg_variacao) + my_this.getString(R.string.pula_linha);
                }
            }

            // Per-piece figures are listed only when filled, and losses appear only next to grams
            // per piece, the only conversion they affect.
            valor = qt_mt_peca.getText().toString().trim();
            if (valor.equals("")) {
                nr_val = 0.0;
            } else {
                nr_val = Double.valueOf(valor.replace(",", "."));
                envio += my_this.getString(R.string.pula_linha2) + "    * " + my_this.getString(R.string.tit_mt_peca) + ": " + String.format("%.2f", nr_val);
            }

            valor = qt_gram_peca.getText().toString().trim();
            if (valor.equals("")) {
                nr_val = 0.0;
            } else {
                nr_val = Double.valueOf(valor.replace(",", "."));
                envio += my_this.getString(R.string.pula_linha) + "    * " + my_this.getString(R.string.tit_gram_peca) + ": " + String.format("%.0f", nr_val);
                valor = perdas.getText().toString().trim();
                nr_val = valor.equals("") ? 0.0 : Double.valueOf(valor.replace(",", "."));
                envio += my_this.getString(R.string.pula_linha) + "    * " + my_this.getString(R.string.mail_perdas) + ": " + String.format("%.0f", nr_val) + " %";
            }

            valor = qt_pecas_kg.getText().toString().trim();
            if (valor.equals("")) {
                nr_val = 0.0;
            } else {
                nr_val = Double.valueOf(valor.replace(",", "."));
                envio += my_this.getString(R.string.pula_linha) + "    * " + my_this.getString(R.string.tit_pecas_kg) + ": " + String.format("%.2f", nr_val);
            }

            valor = qt_pecas_mt.getText().toString().trim();
            if (valor.equals("")) {
                nr_val = 0.0;
            } else {
                nr_val = Double.valueOf(valor.replace(",", "."));
                envio += my_this.getString(R.string.pula_linha) + "    * " + my_this.getString(R.string.tit_pecas_mt) + ": " + String.format("%.2f", nr_val);
            }

            // The purchase quantity and value are copied as displayed, units and currency
            // formatting included.
            valor = qt_compra.getText().toString().trim();
            envio += my_this.getString(R.string.pula_linha2) + "    * " + my_this.getString(R.string.tit_qt_compra) + ": " + valor;

            valor = vlr_compra.getText().toString().trim();
            envio += my_this.getString(R.string.pula_linha) + "    * " + my_this.getString(R.string.tit_vl_compra) + ": " + valor;
        }

        // Every report ends with the fixed closing texts from resources.
        envio += my_this.getString(R.string.pula_linha2) + my_this.getString(R.string.mkt_texto_3_1);
        envio += my_this.getString(R.string.pula_linha) + my_this.getString(R.string.mkt_texto_3_2);
        envio += my_this.getString(R.string.pula_linha2) + my_this.getString(R.string.mail_corpo1);

        return envio;
    }
}
